/*
 * Feeds simulated GPS fixes to the main screen and checks what it shows: detector state, speed,
 * position with heading, and the nearest alarms. The alarms appear as a list, or, with the setting
 * switched on, as dots on a radar drawn into a recording canvas. It ends by switching the GPS
 * provider off and on through the location manager shadow and checking the state text in each
 * case.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fixesShowStateSpeedPositionHeadingAndNearestAlarmsAsListOrRadar() throws Exception {
        MainActivity main = AppRun.startApp();
        AppRun.drive(50.08, 14.4000, 20, 90);
        assertEquals(main.getString(R.string.DETECTOR_STATE_WAITING_FOR_DATABASE), AppRun.text(main, R.id.tv_state));
        // The speed argument 20 shows as 72, and later 5 shows as 18: a factor of 3.6, as from m/s
        // to km/h.
        assertEquals("72", AppRun.text(main, R.id.speed));

        assertTrue(AppRun.await(() -> MainActivity.getDetector().getDatabase().getData() != null));
        // Each step of 0.00028 degrees of longitude is about 20 m at this latitude.
        AppRun.drive(50.08, 14.40028, 20, 90);
        AppRun.drive(50.08, 14.40056, 5, 90);
        // With the data loaded, the state text leads with the alarm count, here 7.
        assertEquals("7 " + main.getString(R.string.DETECTOR_STATE_READY), AppRun.text(main, R.id.tv_state));
        assertEquals("18", AppRun.text(main, R.id.speed));
        // the heading comes from the two fixes before this one
        assertEquals("50.08, 14.40056 - 89°", AppRun.text(main, R.id.tv_angle));

        // the five nearest as a list, nearest first
        ListView list = main.findViewById(R.id.lv_alarms);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_alarms_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.radarView).getVisibility());
        assertEquals(5, list.getAdapter().getCount());
        AlarmEntity nearest = (AlarmEntity) list.getAdapter().getItem(0);
        // Report 1 of the test data must be the nearest one to this fix.
        assertEquals(1, nearest.getId());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Radar", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        // The distance uses %,d, so thousands are grouped by the default locale's separator.
        assertEquals(String.format("%,d m", nearest.getDistance()), ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());

        // or on the radar
        ApplicationSettings.setPonorkaEnabled(true);
        AppRun.drive(50.08, 14.40084, 20, 90);
        assertEquals(View.VISIBLE, main.findViewById(R.id.radarView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_alarms_layout).getVisibility());
        // report 1, the one within its 2 km, straight ahead: a dot above the centre at its distance
        View radar = main.findViewById(R.id.radarView);
        // A 400 by 400 box puts the centre near (199, 199), with a radius of 199 px.
        radar.layout(0, 0, 400, 400);
        List<float[]> dots = new ArrayList<>();
        radar.draw(new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                // Only circles of radius 8 count as alarm dots; any other circle the radar draws
                // is ignored.
                if (radius == 8) dots.add(new float[]{x, y});
            }
        });
        assertEquals(1, dots.size());
        assertEquals(199, dots.get(0)[0], 3);
        // 398/4000 maps the 2 km range onto the 199 px radius. A report 1000 m ahead would sit at
        // y = 199 - 99.5 = 99.5, checked within 3 px.
        assertEquals(199 - nearest.getDistance() * 398f / 4000, dots.get(0)[1], 3);

        // GPS switched off, then on again without a fix yet
        ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        // Idling the looper after the shadow change lets any posted provider callbacks run before
        // the state is read.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.DETECTOR_STATE_CONNECTING_TO_GPS), AppRun.text(main, R.id.tv_state));
        // Without a fix, the speed shows dashes instead of the last value.
        assertEquals(" - - ", AppRun.text(main, R.id.speed));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowLooper.idleMainLooper();
        // Re-enabling the provider gives no fix by itself, so the state is waiting for GPS rather
        // than ready.
        assertEquals(main.getString(R.string.DETECTOR_STATE_WAITING_FOR_GPS), AppRun.text(main, R.id.tv_state));
    }
}
