/*
 * Supplies the default SharedPreferences, built from SplashActivity.getContext(), that each
 * settings class here reads and writes through getSettings().
 */
package quavino.net.antiradary.radarhunterlite.Model.Settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import quavino.net.antiradary.radarhunterlite.Activity.Splash.SplashActivity;

public abstract class BaseSettings {

    protected static SharedPreferences getSettings(){
        return PreferenceManager.getDefaultSharedPreferences( SplashActivity.getContext() );
    }

}
