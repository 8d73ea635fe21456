/*
 * Drives an ActiveAlarm queue by hand. Two reports lie east of a car heading east; both are
 * appended and the first becomes the current alarm. The car's location and heading are then
 * changed to end each alarm in turn. Sounds are checked on the shadow sound pool, and the score
 * dialog on the main screen's fragment manager under the tag "alert".
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;


import quavino.net.antiradary.radarhunterlite.Activity.Dialog.ScoreDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActiveAlarmTest {

    @Test
    public void announcesEachQueuedAlarmThenEndsThemBySuccessOrFailure() throws Exception {
        MainActivity main = AppRun.startApp();
        ShadowSoundPool pool = AppRun.sounds();
        AppRun.drive(50.08, 14.400, 20, 90); // a fix: the detector leaves the GPS states
        Detector detector = MainActivity.getDetector();
        CarEntity car = detector.getCar();
        // At 50.08 degrees latitude, 0.001 degrees of longitude is about 71 m. The car therefore
        // stands about 71 m west of the radar and 143 m west of the laser, facing east (90).
        car.setLocation(at(14.4140)).setAngle(90);
        AlarmEntity radar = alarm(101, AlarmEntity.TYPE_MOBILE_RADAR, 14.4150), laser = alarm(102, AlarmEntity.TYPE_MOBILE_LASER, 14.4160);

        ActiveAlarm active = new ActiveAlarm(detector);
        // Each alarm is accepted once, and appending the same object again returns false.
        assertTrue(active.append(radar));
        assertTrue(active.append(laser));
        assertFalse(active.append(radar));
        assertFalse(active.append(laser));

        // both announced (alert started + type), then beeps of the current one
        assertTrue(AppRun.waitFor(() -> pool.wasResourcePlayed(R.raw.en_alert_mobile_laser) && pool.wasResourcePlayed(R.raw.en_alert_mobile_radar)));
        // There is one alert_started playback per accepted alarm; the rejected duplicates add
        // none.
        assertEquals(2, pool.getResourcePlaybacks(R.raw.en_alert_started).size());
        assertTrue(AppRun.waitFor(() -> pool.wasResourcePlayed(R.raw.en_alert_mobile_radar_alert)));
        // The first alarm appended is the current one while the second waits.
        assertSame(radar, ActiveAlarm.active_alarm);

        // passed within 50 m: success, score dialog, the queued one becomes current
        radar.setDistance(7);
        // Distance 7 and a location at 14.4151 put the car about 7 m past the radar, so it counts
        // as passed.
        car.setLocation(at(14.4151));
        assertTrue(AppRun.waitFor(() -> pool.wasResourcePlayed(R.raw.en_alert_successfully_done)));
        assertTrue(AppRun.await(() -> main.getSupportFragmentManager().findFragmentByTag("alert") instanceof ScoreDialog));
        assertSame(laser, ActiveAlarm.active_alarm);
        assertTrue(AppRun.waitFor(() -> pool.wasResourcePlayed(R.raw.en_alert_mobile_laser_alert)));

        // turned away before reaching it: failure, nothing left
        car.setAngle(270);
        // The heading of 270 set just above points west, away from the laser that is still east of
        // the car, so that alarm ends unsuccessfully.
        assertTrue(AppRun.waitFor(() -> pool.wasResourcePlayed(R.raw.en_alert_unsuccessfully_done)));
        assertTrue(AppRun.waitFor(active::isEmpty));
        // The laser's failure must not add a second success sound.
        assertEquals(1, pool.getResourcePlaybacks(R.raw.en_alert_successfully_done).size());
    }

    /**
     * Gives a GPS fix on the alarms' latitude at 20 m/s, which is 72 km/h.
     */
    private static Location at(double lng) {
        Location location = new Location("gps");
        location.setLatitude(50.08);
        location.setLongitude(lng);
        location.setSpeed(20);
        return location;
    }

    /**
     * The distance is measured with Location.distanceTo from the car's starting point at 14.4140,
     * so it matches where the car stands when the alarms are appended.
     */
    private static AlarmEntity alarm(int id, String type, double lng) {
        return new AlarmEntity().setId(id).setType(type).setLatitude(50.08).setLongitude(lng)
                .setDistance(at(14.4140).distanceTo(new AlarmEntity().setLatitude(50.08).setLongitude(lng).getLocation()));
    }
}
