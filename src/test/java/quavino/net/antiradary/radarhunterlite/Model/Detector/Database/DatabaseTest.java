/*
 * Exercises Database directly on the app's detector. Loading a list measures it and sorts it by
 * distance from the car, and the around and nearest lists cut it down. Recalculating distances
 * depends on the car's speed. verifyUpdater starts or stops the updater based on speed and
 * detector state. The car location set through the detector is the input for all of it.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.Database;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Detector;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void distancesOrderCutAndUpdaterGating() throws Exception {
        AppRun.startApp();
        Detector detector = MainActivity.getDetector();
        Database db = new Database(detector);
        // Speed 0, so the car is standing at 50.08, 14.400.
        detector.getCar().setLocation(at(14.400, 0));

        // the first load is measured and sorted even while standing; Brno (id 8) is kept but not around
        db.setData(new ArrayList<>(Arrays.asList(alarm(8, 49.1951, 16.6068), alarm(5, 50.05, 14.30), alarm(3, 50.08, 14.445),
                alarm(1, 50.08, 14.415), alarm(6, 50.03, 14.49), alarm(2, 50.08, 14.43), alarm(4, 50.13, 14.35))));
        // Distances from the car are about 1.1 km for id 1, 2.1 km for id 2, 3.2 km for id 3, 6.6
        // km for id 4, 7.9 km for id 5, 8.5 km for id 6 and 187 km for Brno, which gives this
        // order.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 8), ids(db.getData()));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), ids(db.getAlarms()));
        // Only the five nearest come back, so id 6 at about 8.5 km is cut here.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(db.getNearestAlarms()));
        // The stored distance is the whole-metre part of Location.distanceTo, as the int cast
        // shows.
        assertEquals((int) at(14.400, 0).distanceTo(at(14.415, 0)), db.getData().get(0).getDistance());

        // moving on: below 5 km/h nothing is measured again, from 5 km/h it is
        detector.getCar().setLocation(at(14.460, 1.3f));
        db.recalculateDistances(false);
        assertEquals(Arrays.asList(1, 2, 3), ids(db.getData()).subList(0, 3));
        // 1.4 m/s is 5.04 km/h, enough for the distances to be measured again and the list
        // re-sorted.
        detector.getCar().setLocation(at(14.460, 1.4f));
        db.recalculateDistances(false);
        assertEquals(Arrays.asList(3, 2, 1), ids(db.getData()).subList(0, 3));

        // the updater runs from 10 km/h, or standing while the first data is awaited (state 2)
        DatabaseUpdater updater = org.robolectric.util.ReflectionHelpers.getField(db, "updater");
        // The updater is a private field, read by reflection so its started state can be checked.
        // 2.5 m/s is 9 km/h, under the 10 km/h it needs.
        detector.getCar().setLocation(at(14.460, 2.5f));
        db.verifyUpdater();
        assertFalse(updater.isStarted());
        detector.setState(Detector.STATE_WAITING_FOR_DATABASE);
        db.verifyUpdater();
        assertTrue(updater.isStarted());
        // Once the detector is ready, standing at 9 km/h no longer keeps the updater running.
        detector.setState(Detector.STATE_READY);
        db.verifyUpdater();
        assertFalse(updater.isStarted());
        // 2.8 m/s is 10.08 km/h, just over the threshold.
        detector.getCar().setLocation(at(14.460, 2.8f));
        db.verifyUpdater();
        assertTrue(updater.isStarted());
    }

    private static Location at(double lng, float speed) {
        Location location = new Location("gps");
        location.setLatitude(50.08);
        location.setLongitude(lng);
        location.setSpeed(speed);
        return location;
    }

    private static AlarmEntity alarm(int id, double lat, double lng) {
        return new AlarmEntity().setId(id).setLatitude(lat).setLongitude(lng).setType(AlarmEntity.TYPE_MOBILE_RADAR);
    }

    private static List<Integer> ids(List<AlarmEntity> alarms) {
        List<Integer> ids = new ArrayList<>();
        for (AlarmEntity alarm : alarms) ids.add(alarm.getId());
        return ids;
    }
}
