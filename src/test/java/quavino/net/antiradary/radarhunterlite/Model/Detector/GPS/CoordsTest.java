package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

import android.location.Location;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ReportSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoordsTest {

    @Before
    public void settings() {
        AppRun.prepareDevice();
        AppRun.splash(); // the settings live in the splash's preferences
    }

    @Test
    public void anglesAreWrappedAndSectorsMayCrossNorth() {
        assertEquals(330, Coords.getFixedAngle(-30), 0);
        assertEquals(5, Coords.getFixedAngle(725), 0);
        assertEquals(0, Coords.getFixedAngle(360), 0);
        assertEquals(361, Coords.getFixedAngle(361), 0);
        assertTrue(Coords.angle_between(5, 350, 10));
        assertTrue(Coords.angle_between(-355, -10, 10));
        assertFalse(Coords.angle_between(20, 350, 10));
        assertFalse(Coords.angle_between(5, 10, 350));
    }

    @Test
    public void reportWarnsCarsDrivingIntoItsSector() throws Exception {
        // the report 300 m east of the road's start; "5" as the server sends it for direction d
        AlarmEntity oneWay = alarm(90), bothWays = alarm(-90), anySide = alarm(361);

        assertTrue(Coords.isIntersect(oneWay, car(14.4000, 90)));   // from the west, facing its direction
        assertFalse(Coords.isIntersect(oneWay, car(14.4080, 270)));  // from the east
        assertFalse(Coords.isIntersect(oneWay, car(14.4080, 90)));   // already past it
        assertTrue(Coords.isIntersect(bothWays, car(14.4080, 270)));
        assertTrue(Coords.isIntersect(bothWays, car(14.4000, 90)));
        assertTrue(Coords.isIntersect(anySide, car(14.4080, 270)));
        assertFalse(Coords.isIntersect(anySide, car(14.4080, 90)));

        // the car's cone narrows with distance: 10 degrees off is seen at 150 m, not at 700 m
        assertTrue(Coords.isIntersect(oneWay.setDistance(150), car(14.4000, 80)));
        assertFalse(Coords.isIntersect(oneWay.setDistance(700), car(14.4000, 80)));

        // setting 361 takes every report as two-directional, setting 2 looks only at the car's cone
        ReportSettings.setAllowedReportDirection(361);
        assertTrue(Coords.isIntersect(oneWay.setDistance(300), car(14.4080, 270)));
        ReportSettings.setAllowedReportDirection(2);
        assertTrue(Coords.isIntersect(alarm(0), car(14.4000, 90)));
    }

    private static AlarmEntity alarm(int angle) throws Exception {
        return AlarmEntity.fromJSON(new JSONObject("{\"1\":9,\"2\":50.08,\"3\":14.404,\"4\":\"radar\",\"5\":" + angle + "}"))
                .setDistance(300);
    }

    private static CarEntity car(double lng, int heading) {
        Location location = new Location("gps");
        location.setLatitude(50.08);
        location.setLongitude(lng);
        return new CarEntity().setLocation(location).setAngle(heading);
    }
}
