/*
 * Opens the user's own reports from the drawer after a full app start, through the loading screen,
 * into UserLogActivity. The test reads the two rows from the stub server and taps one to get a
 * view intent for a maps query. It refreshes and checks the success toast, then opens the map
 * screen and reads the marker titles. Last, it destroys the screen during a refresh and checks
 * that the static context is released while the arriving list is still stored.
 */
package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the drawer opens the user's own reports; tap opens a maps URI; refresh; map screen with markers. */
@RunWith(RobolectricTestRunner.class)
public class UserLogActivityTest {

    @Test
    public void drawerOpensOwnReportsWithMapsLinksAndMap() throws Exception {
        MainActivity main = AppRun.startApp();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_user_logs, 0);
        UserLogLoadingActivity loading = Robolectric.buildActivity(UserLogLoadingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Intent next = UserStatsActivityTest.started(loading);
        assertEquals(UserLogActivity.class.getName(), next.getComponent().getClassName());

        // The controller is kept so the screen can be taken through pause, stop and destroy at the
        // end.
        ActivityController<UserLogActivity> screen = Robolectric.buildActivity(UserLogActivity.class, next).setup();
        UserLogActivity logs = screen.get();
        ListView list = logs.findViewById(R.id.views);
        // Each row is written as created time, raw type and address, followed by '|', in the
        // list's order.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UserLogEntity log = (UserLogEntity) list.getAdapter().getItem(i);
            rows.append(log.getCreated()).append(' ').append(log.getType()).append(' ').append(log.getAddress()).append('|');
        }
        assertEquals("2025-04-28 18:45 hlidka Kolbenova 15, Praha 9|2025-04-15 10:00 radar Husova 5, Brno|", rows.toString());

        // Tapping the second row starts ACTION_VIEW with a maps query built from that report's
        // latitude and longitude, separated by a space.
        shadowOf(list).performItemClick(1);
        Intent view = shadowOf(logs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://maps.google.com/maps?q=49.1951 16.6068", view.getData().toString());

        shadowOf(logs).clickMenuItem(R.id.action_refresh);
        assertTrue(AppRun.await(() -> logs.getString(R.string.USER_LOGS_TOAST_DATA_SUCCESSFULLY_LOADED)
                .equals(ShadowToast.getTextOfLatestToast())));

        shadowOf(logs).clickMenuItem(R.id.action_map);
        UserLogMapActivity map = Robolectric.buildActivity(UserLogMapActivity.class,
                shadowOf(logs).getNextStartedActivity()).setup().get();
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // Drains the looper so the map callback has run before the markers are read.
        ShadowLooper.idleMainLooper();
        StringBuilder markers = new StringBuilder();
        // The raw type values of the rows become localized type names in the titles, in the same
        // order as the list.
        for (MarkerOptions m : shown[0].getMarkers()) markers.append(m.getTitle()).append('|');
        assertEquals(map.getString(R.string.USER_LOGS_TYPE_POLICE_PATROL) + " (Kolbenova 15, Praha 9)|"
                + map.getString(R.string.USER_LOGS_TYPE_MOBILE_RADAR) + " (Husova 5, Brno)|", markers.toString());

        // Closed during a refresh: the screen is let go, and the list that arrives is kept for the next visit.
        ArrayList<UserLogEntity> shown_list = UserLogActivity.getLogs();
        // The refresh is still pending when the screen is destroyed.
        shadowOf(logs).clickMenuItem(R.id.action_refresh);
        screen.pause().stop().destroy();
        // Destroying the screen clears the static context field while the request is still
        // running.
        assertNull(ReflectionHelpers.getStaticField(UserLogActivity.class, "context"));
        // The old list is compared by identity: a different object means the late reply was still
        // stored.
        assertTrue(AppRun.await(() -> UserLogActivity.getLogs() != shown_list));
    }
}
