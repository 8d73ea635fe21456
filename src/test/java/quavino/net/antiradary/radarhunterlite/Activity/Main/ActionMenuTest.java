package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.nightonke.boommenu.BoomButtons.HamButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionMenuTest {

    private MainActivity main;

    /** Plus button, then the type row, then the direction row, as the driver taps them. */
    private void report(int type, int direction) {
        main.findViewById(R.id.action_plus).performClick();
        hams().get(type).performClick();
        hams().get(direction).performClick();
    }

    private List<HamButton> hams() {
        List<HamButton> found = new ArrayList<>();
        collect(main.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View v, List<HamButton> found) {
        if (v instanceof HamButton) found.add((HamButton) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
    }

    /** Waits for a new prompt dialog, checks its title and closes it as the driver would. */
    private void expectDialog(Dialog before, int title) throws InterruptedException {
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(d.getWindow().getDecorView()).contains(main.getString(title)));
        d.cancel();
    }

    @Test
    public void reportGoesThroughTypeAndDirectionMenusToServer() throws Exception {
        main = AppRun.startApp();
        // No fix yet: nothing is sent, the location error dialog comes a second later.
        Dialog last = ShadowDialog.getLatestDialog();
        report(1, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        expectDialog(last, R.string.DIALOG_IMPORT_ERROR_LOCATION_TITLE);

        AppRun.drive(50.0800, 14.4000, 20, 90);
        AppRun.drive(50.0800, 14.40028, 20, 90);
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getAroundAlarmsCount() == 7));
        AppRun.drive(50.0800, 14.40056, 20, 90);

        // Radar "in my direction": stored, success dialog, and the following around request
        // brings it back from the server.
        last = ShadowDialog.getLatestDialog();
        report(1, 0);
        expectDialog(last, R.string.DIALOG_IMPORT_SUCCESS_TITLE);
        AlarmEntity mine = reported(9);
        assertEquals("radar", mine.getType());
        assertEquals(14.40056, mine.getLongitude(), 1e-6);

        // The same type at the same place again: the server's warning (99).
        last = ShadowDialog.getLatestDialog();
        report(1, 2);
        expectDialog(last, R.string.DIALOG_IMPORT_WARNING_TITLE);

        // A laser both ways, reported heading 45.
        AppRun.drive(50.0802, 14.40087, 20, 45);
        last = ShadowDialog.getLatestDialog();
        report(2, 2);
        expectDialog(last, R.string.DIALOG_IMPORT_SUCCESS_TITLE);
        AlarmEntity both = reported(10);

        // The radar warns a car that follows the reporter's way, not an oncoming one; the laser warns
        // cars both ways along its road.
        assertTrue(Coords.isIntersect(mine, car(50.0800, 14.4000, 90)));
        assertFalse(Coords.isIntersect(mine, car(50.0800, 14.4011, 270)));
        assertTrue(Coords.isIntersect(both, car(50.0798, 14.40025, 45)));
        assertTrue(Coords.isIntersect(both, car(50.0806, 14.40149, 225)));
    }

    /** The report the app got back from the server with the following around request. */
    private static AlarmEntity reported(int id) throws InterruptedException {
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getAroundAlarmsCount() == id - 1));
        for (AlarmEntity a : MainActivity.getDetector().getDatabase().getAlarms()) if (a.getId() == id) return a;
        return null;
    }

    private static CarEntity car(double lat, double lng, int heading) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return new CarEntity().setLocation(location).setAngle(heading);
    }
}
