/*
 * Drives the full app toward a report with simulated fixes and checks the chain from detection to
 * scoring. The alert list shows the report's row, a notification is kept, and voice and beep
 * sounds play. Passing the report then opens the score dialog and ends the alarm. Each drive step
 * of 0.00028 degrees of longitude is about 20 m, one second at 20 m/s.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector;

import android.app.Notification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import quavino.net.antiradary.radarhunterlite.Activity.Dialog.ScoreDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Notifications.NotificationService;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetectorTest {

    @Test
    public void drivingTowardReport1WarnsAndPassingItScores() throws Exception {
        MainActivity main = AppRun.startApp();
        ShadowSoundPool pool = AppRun.sounds();
        ListView alerts = main.findViewById(R.id.lv_alerts);

        double lng = 14.4080; // 500 m before report 1
        AppRun.drive(50.08, lng, 20, 90);
        // Alerts need the database, so the test waits for its data before stepping on.
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getDatabase().getData() != null));
        // At most ten steps of about 20 m; the loop stops as soon as the alert list is visible.
        for (int i = 0; i < 10 && alerts.getVisibility() != View.VISIBLE; i++) AppRun.drive(50.08, lng += 0.00028, 20, 90);

        // 20 s (the default notify in advance) ahead at 20 m/s: an alert row
        assertEquals(View.VISIBLE, alerts.getVisibility());
        AlarmEntity alarm = (AlarmEntity) alerts.getAdapter().getItem(0);
        assertEquals(1, alarm.getId());
        // Starting about 500 m away, the row appears after about five steps. The 380 to 410 m
        // window brackets the 400 m that 20 s at 20 m/s give.
        assertTrue(alarm.getDistance() > 380 && alarm.getDistance() <= 410);
        View row = alerts.getAdapter().getView(0, null, alerts);
        assertEquals(main.getString(R.string.USER_LOGS_TYPE_MOBILE_RADAR), ((TextView) row.findViewById(R.id.tv_alert_title)).getText().toString());
        // its notification, kept for the background, opens the main screen when tapped
        Notification kept = ReflectionHelpers.getStaticField(NotificationService.class, "LAST_ALARM_NOTIFICATION");
        assertEquals(MainActivity.class.getName(), shadowOf(kept.contentIntent).getSavedIntent().getComponent().getClassName());

        // voice, then beeps
        assertTrue(AppRun.await(() -> pool.wasResourcePlayed(R.raw.en_alert_mobile_radar)));
        assertTrue(pool.wasResourcePlayed(R.raw.en_alert_started));
        // Right after the announcement the beeps have not begun yet.
        assertFalse(pool.wasResourcePlayed(R.raw.en_alert_mobile_radar_alert));
        assertTrue(AppRun.await(() -> pool.wasResourcePlayed(R.raw.en_alert_mobile_radar_alert)));

        // passing it
        while (lng < 14.4151) AppRun.drive(50.08, lng += 0.00028, 20, 90);
        // The loop above steps on until the longitude passes 14.4151, just past the report.
        assertTrue(AppRun.await(() -> main.getSupportFragmentManager().findFragmentByTag("alert") instanceof ScoreDialog));
        assertTrue(pool.wasResourcePlayed(R.raw.en_alert_successfully_done));
        // A scored report is no longer active.
        assertFalse(alarm.isActive());
    }
}
