/*
 * Runs the app with its SwipeService and checks how GPS loss and return are announced, and what
 * the state notification shows while the app is in the background. Fixes come from AppRun.drive
 * and satellite status from the shadow LocationManager. The ten seconds without a fix are waited
 * out on the real clock. The swipe field holds the built service so stateText can read the text of
 * its last foreground notification.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Collections;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Notifications.NotificationService;
import quavino.net.antiradary.radarhunterlite.Model.Tools.SwipeService;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GPSTest {

    private SwipeService swipe;

    private String stateText() {
        // The last foreground notification must carry the state notification's id, or the test
        // fails here.
        Notification n = shadowOf(swipe).getLastForegroundNotification();
        assertEquals(NotificationService.STATE_NOTIFICATION_ID, shadowOf(swipe).getLastForegroundNotificationId());
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void gpsLossAndReturnAreSpokenAndTheStateNotificationHeldInBackground() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = AppRun.launch();
        MainActivity main = controller.get();
        // The host runs the service the app started and finishes loading the clips.
        Intent started;
        // Services started by the app are taken in order, skipping the others, until the
        // SwipeService intent appears.
        do started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(SwipeService.class.getName()));
        // Building and starting the service from that intent lets its shadow record the foreground
        // notifications.
        swipe = Robolectric.buildService(SwipeService.class, started).create().startCommand(0, 1).get();
        ShadowSoundPool pool = AppRun.sounds();

        AppRun.drive(50.0800, 14.4000, 20, 90);
        AppRun.drive(50.0800, 14.40028, 20, 90);
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getDatabase().getData() != null));
        AppRun.drive(50.0800, 14.40056, 20, 90);
        // Three fixes with the data loaded put the detector in state 3. The first fix is not
        // announced as GPS becoming available.
        assertEquals(3, MainActivity.getDetector().getState());
        assertFalse(pool.wasResourcePlayed(R.raw.en_gps_available));

        // In the background the state notification is held in the foreground.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Marking the process as cached makes the app count as being in the background when the
        // activity pauses.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        controller.pause();
        // The state text counts the alarms around, seven in the stub data.
        assertEquals("7 " + main.getString(R.string.TOGGLE_MENU_ALARMS_AROUND), stateText());

        // No fix for ten seconds: the next satellite status reports the loss, driving at 72 km/h.
        Thread.sleep(10100);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // An empty status is enough to trigger the check for lost GPS.
        gps.simulateGnssStatus(new GnssStatus.Builder().build());
        assertTrue(AppRun.await(() -> pool.wasResourcePlayed(R.raw.en_gps_unavailable)));
        assertEquals(main.getString(R.string.DETECTOR_STATE_NO_ACTIVE), stateText());

        // The next fix, again at 20 m/s, brings the available sound.
        AppRun.drive(50.0800, 14.40084, 20, 90);
        assertTrue(AppRun.await(() -> pool.wasResourcePlayed(R.raw.en_gps_available)));

        // "In car" reports need 13 km/h: lost again after a fix at 10 km/h, nothing is said.
        AppRun.drive(50.0800, 14.40088, 3, 90);
        // The fix just above is at 3 m/s, which is 10.8 km/h and under 13 km/h, so the next loss
        // is not spoken.
        Thread.sleep(10100);
        gps.simulateGnssStatus(new GnssStatus.Builder().build());
        // The loss still moves the detector to state 1.
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getState() == 1));
        assertEquals(1, pool.getResourcePlaybacks(R.raw.en_gps_unavailable).size());

        controller.resume();
        // Back in the foreground, the service leaves foreground mode.
        assertTrue(shadowOf(swipe).isForegroundStopped());
    }
}
