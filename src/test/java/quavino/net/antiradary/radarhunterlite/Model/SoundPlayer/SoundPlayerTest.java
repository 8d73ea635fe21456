/*
 * Runs the app under Robolectric to check the sound player end to end: a startup clip on a timer,
 * volume-key beeps in the chosen language with the app volume mapped onto the music stream,
 * silence and dropped announcements during a phone call, routing to a hands-free pool once a
 * Bluetooth headset is connected, and the user's music volume given back on exit. A second test
 * checks the clip table, where each numeric id maps to one raw clip per language and its range
 * decides whether it is a voice, beep or effect. The steps of the first test depend on their
 * order, since settings, call state and Bluetooth state carry over from step to step.
 */
package quavino.net.antiradary.radarhunterlite.Model.SoundPlayer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.concurrent.TimeUnit;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void startupSoundLanguageClipsVolumeAndHandsFreeRouting() throws Exception {
        // The music stream is set to 4 before launch so the last step can check that this value of
        // the user's comes back after the app has changed it.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        ActivityController<MainActivity> controller = AppRun.launch();
        MainActivity main = controller.get();
        // The player is read from the application after launch, so the test watches the same
        // instance the activity plays through.
        SoundPlayer player = Application.getPlayer();
        // Two pools are watched: the speaker one from AppRun and the player's hands-free pool,
        // read straight from its field.
        ShadowSoundPool speaker = AppRun.sounds(), handsFree = shadowOf(player.sound_pool_hands_free);

        // The startup clip, 800 ms after the main screen's start (which took the clock some 60 ms
        // on), in the language chosen at first start.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertFalse(speaker.wasResourcePlayed(R.raw.en_startup));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(speaker.wasResourcePlayed(R.raw.en_startup));

        // In Czech the volume key's beep is the cz_ clip; volume 7 of 10 on the music stream's 15
        // steps is 10.5, rounded to 11.
        ApplicationSettings.setLanguage("cz");
        // The key press below steps the setting from 6 to 7, the value the rounding above works
        // from.
        SoundSettings.setVolume(6);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(speaker.wasResourcePlayed(R.raw.cz_alert_mobile_laser_alert));
        // The startup clip was English, so this check shows that the language is read when a clip
        // plays and not fixed at startup.
        assertFalse(speaker.wasResourcePlayed(R.raw.en_alert_mobile_laser_alert));
        // The maximum is checked as well, because the expected 11 holds only for a 15-step stream.
        assertEquals(15, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // During a phone call nothing plays.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The one playback is the beep from the Czech step above; the press made off the hook
        // added none, even though the state was set back to idle before this check.
        assertEquals(1, speaker.getResourcePlaybacks(R.raw.cz_alert_mobile_laser_alert).size());

        // A call while an announcement waits drops it; once the call is over, a voice plays again.
        assertTrue(AppRun.await(() -> !player.isPlaying()));
        // In the table of the second test, id 3 is the started clip, id 0 the laser voice and id 1
        // the radar voice; the laser clip waits behind id 3 when the call begins.
        player.play(3, 1);
        player.play(0, 1);
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // A real-time sleep, unlike the looper idling above, keeps the call up for 800 ms while
        // the queued clips are due.
        Thread.sleep(800);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        player.play(1, 1);
        assertTrue(speaker.wasResourcePlayed(R.raw.cz_alert_mobile_radar));
        // The queued laser clip never plays after the call, while the radar clip asked for
        // afterwards does.
        assertFalse(speaker.wasResourcePlayed(R.raw.cz_alert_mobile_laser));
        assertTrue(AppRun.await(() -> !player.isPlaying()));

        // A connected headset, seen when the app comes back, takes the sounds once the speaker
        // setting allows it, through the hands-free call after the hands-free delay.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter must be enabled and report a connected headset before the pause and resume
        // in which the app looks again.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        controller.pause().resume();
        SoundSettings.setFromSpeakerOnly(false);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(player.getHandsFree().getCall().isEnabled());
        // Right after the key press the hands-free call is already on, but the clip has not yet
        // played on the hands-free pool; the await below waits out the delay.
        assertFalse(handsFree.wasResourcePlayed(R.raw.cz_alert_mobile_laser_alert));
        assertTrue(AppRun.await(() -> handsFree.wasResourcePlayed(R.raw.cz_alert_mobile_laser_alert)));
        // The speaker count is still 1, so the routed beep did not also play through the speaker
        // pool.
        assertEquals(1, speaker.getResourcePlaybacks(R.raw.cz_alert_mobile_laser_alert).size());

        // Leaving the app gives the user's own music volume back.
        controller.pause().stop().destroy();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** Every clip id has one clip per language, taken from that language's raw files. */
    @Test
    public void eachIdHasItsOwnClipInBothLanguages() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The ids fall in three bands, 0 to 9, 50 to 52 and 100 to 104, which the voice, beep and
        // effect checks below test by range.
        int[] ids = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 50, 51, 52, 100, 101, 102, 103, 104};
        // names[i] belongs to ids[i]; for example, id 50 in Czech must be the entry
        // cz_alert_mobile_laser_alert.
        String[] names = {"alert_mobile_laser", "alert_mobile_radar", "alert_police_patrol", "alert_started",
                "alert_successfully_done", "alert_unsuccessfully_done", "database_error", "gps_available",
                "gps_unavailable", "startup", "alert_mobile_laser_alert", "alert_mobile_radar_alert",
                "alert_police_patrol_alert", "rng_sound", "update_available", "error_dialog", "info_beep", "success_beep"};
        for (String lang : new String[]{"en", "cz"})
            for (int i = 0; i < ids.length; i++) {
                Sound s = Sound.getSound(ids[i], lang);
                assertEquals(lang + "_" + names[i], res.getResourceEntryName(s.getResource()));
                assertEquals(ids[i] < 50, s.isVoice());
                assertEquals(ids[i] >= 50 && ids[i] < 100, s.isBeep());
                assertEquals(ids[i] >= 100, s.isEffect());
            }
        // 18 ids in two languages make 36, so the table holds no clips beyond these.
        assertEquals(36, Sound.getSounds().size());
        // An unknown language code gives null, not a clip from another language.
        assertNull(Sound.getSound(9, "de"));
    }
}
