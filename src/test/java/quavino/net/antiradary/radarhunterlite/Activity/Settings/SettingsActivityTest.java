/*
 * Drives the settings screen as a user would, after a full app start through AppRun against the
 * stub server. open() taps the drawer's settings entry on the main screen and builds
 * SettingsActivity from the intent that tap recorded. click() finds a preference's row in the
 * screen's list and performs an item click on it. One test edits the nickname and reads it back
 * from the server, then switches the language and checks a newly opened screen. The other moves
 * the sound seek bars, turns off keep-screen-on, and turns on the widget through a round trip to
 * the overlay-permission screen.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Settings;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.Handler;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.support.design.widget.NavigationView;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserInfoEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.DisplaySettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.Preference.SeekBarPreference;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the settings screen opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Shared by each test and open(): a test must assign it from AppRun.startApp() before calling
     * open(), or open() throws NullPointerException.
     */
    private MainActivity main;

    /**
     * Each call builds a new SettingsActivity, so a screen opened after a settings change loads
     * its texts afresh.
     */
    private SettingsActivity open() {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // getNextStartedActivity removes the intent the drawer tap recorded, so every open() needs
        // its own tap. setup() runs create, start and resume.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs the work the new screen posted, so its preferences and list are ready before the
        // caller reads them.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Taps the preference's row in the screen's list. */
    private static void click(PreferenceActivity screen, String key) {
        // Rows are matched by identity with the object findPreference returns. If no row holds
        // that object, nothing is clicked, and the caller's next assertion fails instead.
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == screen.findPreference(key))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        // Drains the main looper so a dialog opened by the click is showing when the caller looks
        // for it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nicknameGoesToServerAndLanguageChangesNextScreen() throws Exception {
        main = AppRun.startApp();
        // The start is asynchronous, so this polls until the nickname from the stub server's data
        // has been stored.
        assertTrue(AppRun.await(() -> ApplicationSettings.getNickname().equals("Tester")));
        SettingsActivity settings = open();

        // The tap opens the preference's dialog. Its field must already hold the stored nickname.
        click(settings, "APPS_OTHERS_NICKNAME");
        DialogPreference nick = (DialogPreference) settings.findPreference("APPS_OTHERS_NICKNAME");
        EditText field = nick.getDialog().findViewById(R.id.te_nick);
        assertEquals("Tester", field.getText().toString());
        field.setText("Rychlik");
        // The positive button stores the new nickname and updates the preference's summary.
        nick.getDialog().findViewById(R.id.bt_dialog_positive).performClick();
        assertEquals("Rychlik", nick.getSummary());
        // The requests run one after another, so the server answers this after storing the update.
        UserInfoEntity[] info = new UserInfoEntity[1];
        // The handler keeps the reply's object. It returns true when that object is non-null,
        // which marks the message as handled.
        Server.sendUserInfoRequest(new Handler(Looper.getMainLooper(), m -> (info[0] = (UserInfoEntity) m.obj) != null));
        // await drains the main looper, so the handler receives the reply posted by the request's
        // thread.
        assertTrue(AppRun.await(() -> info[0] != null));
        assertEquals("Rychlik", info[0].getNickname());

        click(settings, "APPS_OTHERS_LANGUAGE");
        DialogPreference language = (DialogPreference) settings.findPreference("APPS_OTHERS_LANGUAGE");
        // Choosing the Czech option and confirming stores the language code the next line checks.
        language.getDialog().findViewById(R.id.rb_czech).performClick();
        language.getDialog().findViewById(R.id.bt_dialog_positive).performClick();
        assertEquals("cz", ApplicationSettings.getLanguage());
        // The changed title is checked on a newly opened screen, not on the screen that was
        // already showing.
        assertEquals("Jazyk", open().findPreference("APPS_OTHERS_LANGUAGE").getTitle().toString());
    }

    @Test
    public void volumeScreenOnAndWidgetPermission() throws Exception {
        main = AppRun.startApp();
        // Overlay permission is denied both through Settings and through app ops, so the widget
        // switch cannot turn on by itself.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf((AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        SettingsActivity settings = open();

        SeekBarPreference volume = (SeekBarPreference) settings.findPreference("APPS_SOUND_VOLUME");
        // getView builds the preference's row, and the test then reads mSeekBar and its listener
        // from it.
        volume.getView(null, settings.getListView());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(volume.mSeekBar).getOnSeekBarChangeListener();
        assertEquals(10, volume.mSeekBar.getMax());
        // Calling the listener with fromUser true acts as a drag. Both ends of the 0–10 range are
        // written straight to SoundSettings.
        drag.onProgressChanged(volume.mSeekBar, 10, true);
        assertEquals(10, SoundSettings.getVolume());
        drag.onProgressChanged(volume.mSeekBar, 0, true);
        assertEquals(0, SoundSettings.getVolume());

        SeekBarPreference delay = (SeekBarPreference) settings.findPreference("APPS_SOUND_HANDS_FREE_DELAY");
        delay.getView(null, settings.getListView());
        // A drag to 1250 is stored as 1200, and the bar is moved back to 1200, so the saved value
        // and the bar agree.
        shadowOf(delay.mSeekBar).getOnSeekBarChangeListener().onProgressChanged(delay.mSeekBar, 1250, true);
        assertEquals(1200, SoundSettings.getHandsFreeDelay());
        assertEquals(1200, delay.mSeekBar.getProgress());

        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Keep-screen-on is on at start, so the flag is set on the main screen's window. The click
        // turns the setting off and clears the flag there.
        assertEquals(keepOn, main.getWindow().getAttributes().flags & keepOn);
        click(settings, "APPS_DISPLAY_PREVENT_EXTINGUISHING");
        assertFalse(DisplaySettings.isPreventExtinguishing());
        assertEquals(0, main.getWindow().getAttributes().flags & keepOn);

        SwitchPreference widget = (SwitchPreference) settings.findPreference("APPS_WIDGET");
        assertFalse(widget.isChecked());
        // Without overlay permission, the click does not check the switch. It opens the system's
        // overlay-permission screen instead.
        click(settings, "APPS_WIDGET");
        Intent ask = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", ask.getAction());
        assertFalse(widget.isChecked());
        ShadowSettings.setCanDrawOverlays(true);
        // The permission is granted before the result arrives, so the screen's check on return
        // finds it. Only then do the switch and the stored setting turn on.
        shadowOf(settings).receiveResult(ask, android.app.Activity.RESULT_OK, null);
        assertTrue(widget.isChecked());
        assertTrue(ApplicationSettings.isWidgetEnabled());
    }
}
