/*
 * Reads every screen setting into one string and compares it with a fixed expected string twice.
 * The first time is on a fresh install after the splash; the second is after the settings screen
 * and its auto-start screen have been opened. If opening the screens stored XML defaults that
 * differ from the getters' defaults, the second comparison fails. User values and the confidence
 * icon are checked only on the fresh install.
 */
package quavino.net.antiradary.radarhunterlite.Model.Settings;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.TreeSet;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Settings.AutoStartSettings;
import quavino.net.antiradary.radarhunterlite.Activity.Settings.SettingsActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The getters' defaults on a fresh install, and the settings screens' XML defaults (which the screens store
 * when first opened) agreeing with them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDefaultsTest {

    private static String screenSettings() {
        // The allowed report types go through a TreeSet so they print sorted, whatever order the
        // settings return.
        return "report " + new TreeSet<>(ReportSettings.getAllowedReportTypes()) + " " + ReportSettings.getNotifyInAdvance()
                + " " + ReportSettings.getAllowedReportDirection() + " " + ReportSettings.isIncreaseReportIntensityAllowed()
                + ", sound " + SoundSettings.getVolume() + " " + SoundSettings.isFromSpeakerOnlyAllowed() + " "
                + SoundSettings.getHandsFreeDelay() + " " + SoundSettings.isPlayStartupSoundAllowed() + " "
                + SoundSettings.isSoundDuringCallDisabled() + " " + SoundSettings.getReportGpsState() + " "
                + SoundSettings.getReportNetState()
                + ", display " + DisplaySettings.isPreventExtinguishing() + " " + DisplaySettings.isWakeupDuringReport() + " "
                + DisplaySettings.isInForegroundDuringReport()
                + ", app " + ApplicationSettings.isPonorkaEnabled() + " " + ApplicationSettings.isWidgetEnabled() + " "
                + ApplicationSettings.isWidgetAlertEnabled() + " " + ApplicationSettings.getLanguage() + " "
                + ApplicationSettings.isExitDialogEnabled()
                + ", autostart " + AutostartSettings.isEnabled() + " " + AutostartSettings.isClosingEnabled() + " "
                + AutostartSettings.isEnabledInForeground() + " " + AutostartSettings.isEnabledInBackground() + " '"
                + AutostartSettings.getDevices() + "'";
    }

    @Test
    public void freshInstallDefaultsAndScreenDefaultsAgree() throws Exception {
        // The device is prepared and the splash run first, since the settings are read from the
        // splash's preferences.
        AppRun.prepareDevice();
        AppRun.splash();
        // A notify in advance of 20 is what gives the 400 m warning at 20 m/s in the detector
        // test.
        String defaults = "report [hlidka, laser, radar] 20 316 true, sound 5 true 600 true true in_car in_car, "
                + "display true false false, app false true true en true, autostart false false true false ''";
        assertEquals(defaults, screenSettings());
        // These are the values a fresh install gives before any user info arrives: empty nickname,
        // score 0, place 50, confidence 1, place icon -1, widget at 0, 0.
        assertEquals("'' 0 50 1 -1 0 0", "'" + ApplicationSettings.getNickname() + "' " + ApplicationSettings.getUserScore() + " "
                + ApplicationSettings.getUserPlace() + " " + ApplicationSettings.getConfidence() + " "
                + ApplicationSettings.getUserPlaceIcon() + " " + ApplicationSettings.getWidgetX() + " " + ApplicationSettings.getWidgetY());
        assertEquals(R.drawable.confidence_1, ApplicationSettings.getConfidenceIcon());

        MainActivity main = AppRun.startApp();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // The drawer's settings item starts SettingsActivity; its intent is taken from the shadow
        // and the activity is built from it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Idling the main looper lets posted work finish before the list is read.
        ShadowLooper.idleMainLooper();
        ListView list = settings.getListView();
        // The auto_start row is found by matching the adapter item against the preference, and
        // clicking it starts AutoStartSettings.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == settings.findPreference("auto_start"))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent autostart = shadowOf(settings).getNextStartedActivity();
        Robolectric.buildActivity(AutoStartSettings.class, autostart).setup().get();
        ShadowLooper.idleMainLooper();
        // Both screens have now been opened, so any defaults they wrote would show up here.
        assertEquals(defaults, screenSettings());
    }
}
