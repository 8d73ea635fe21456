/*
 * Opens the reports-around screen from the drawer after a full app start. The loading screen first
 * runs with no position known, finishes, and leaves a dialog on the main screen. After
 * AppRun.drive feeds one GPS fix, it hands over to UserAroundActivity. That list shows seven
 * reports from the stub server, a refresh shows the success toast, and the map screen shows one
 * marker per report. The waiting and dialog-text helpers come from UserStatsActivityTest.
 */
package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: reports around the car: no position gives its dialog; with a fix the list, refresh and map. */
@RunWith(RobolectricTestRunner.class)
public class UserAroundActivityTest {

    @Test
    public void drawerOpensReportsAroundOnceThePositionIsKnown() throws Exception {
        MainActivity main = AppRun.startApp();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_around_database, 0);
        UserAroundLoadingActivity loading = Robolectric.buildActivity(UserAroundLoadingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // With no fix, the loading screen finishes at once, and the no-location dialog is found by
        // its text.
        assertTrue(loading.isFinishing());
        assertTrue(UserStatsActivityTest.shows(ShadowDialog.getLatestDialog(), main.getString(R.string.DIALOG_TOAST_AROUND_NO_LOCATION)));
        // Cancelled so that later checks of the latest dialog are not confused by this one.
        ShadowDialog.getLatestDialog().cancel();

        // Advances the looper one second, then feeds a fix with accuracy 5 m, speed 20 m/s and
        // bearing 90°.
        AppRun.drive(50.08, 14.40, 20, 90);
        drawer.performIdentifierAction(R.id.nav_around_database, 0);
        loading = Robolectric.buildActivity(UserAroundLoadingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits out the loading screen's reply and its minimum display time.
        Intent next = UserStatsActivityTest.started(loading);
        assertEquals(UserAroundActivity.class.getName(), next.getComponent().getClassName());

        UserAroundActivity around = Robolectric.buildActivity(UserAroundActivity.class, next).setup().get();
        assertEquals(7, ((ListView) around.findViewById(R.id.views)).getAdapter().getCount());

        shadowOf(around).clickMenuItem(R.id.action_refresh);
        assertTrue(AppRun.await(() -> around.getString(R.string.USER_AROUND_TOAST_DATA_SUCCESSFULLY_LOADED)
                .equals(ShadowToast.getTextOfLatestToast())));

        shadowOf(around).clickMenuItem(R.id.action_map);
        UserAroundMapActivity map = Robolectric.buildActivity(UserAroundMapActivity.class,
                shadowOf(around).getNextStartedActivity()).setup().get();
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        ShadowLooper.idleMainLooper();
        assertEquals(7, shown[0].getMarkers().size());
        // A marker title is the report type's display name followed by its address in parentheses.
        assertEquals(map.getString(R.string.USER_LOGS_TYPE_MOBILE_RADAR) + " (Plzeňská 120, Praha 5)", shown[0].getMarkers().get(0).getTitle());
    }
}
