/*
 * Checks the navigation drawer in two parts. The header shows the user's name, score and rank icon
 * from the stub server, plus an alarm count updated by fixes. The items open their screens. Each
 * item is fired through the drawer's menu, and the next activity the shadow recorded shows which
 * screen was opened.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quavino.net.antiradary.radarhunterlite.Activity.Dialog.ApplicationExitDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Settings.SettingsActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserAroundLoadingActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserLogLoadingActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserStatsLoadingActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToggleMenuTest {

    private MainActivity main;

    /**
     * Fires the menu action directly, without opening the drawer, and returns the intent that the
     * activity started.
     */
    private Intent select(int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private String opened(int item) {
        // Needs an intent with a component, so the minimize item's home intent is checked through
        // select instead.
        return select(item).getComponent().getClassName();
    }

    @Test
    public void headerShowsUserInfoAndItemsOpenTheScreens() throws Exception {
        main = AppRun.startApp();
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // Tester has 12 points, confidence 3 and the third place of the stub server's ranking.
        assertTrue(AppRun.await(() -> AppRun.text(main, R.id.tv_navbar_username).equals("Tester")));
        assertEquals("12 " + main.getString(R.string.TOGGLE_MENU_USER_RATING), AppRun.text(main, R.id.tv_navbar_user_score));
        assertEquals(R.drawable.third_place,
                shadowOf(((ImageView) header.findViewById(R.id.iv_user_icon)).getDrawable()).getCreatedFromResId());
        AppRun.drive(50.0800, 14.4000, 20, 90);
        AppRun.drive(50.0800, 14.40028, 20, 90);
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getDatabase().getData() != null));
        // The header is refreshed with each fix, before the fix's alarms are counted.
        AppRun.drive(50.0800, 14.40056, 20, 90);
        // 7 is the count of alarms around the third fix, the same figure the main screen's state
        // shows.
        assertEquals("7 " + main.getString(R.string.TOGGLE_MENU_ALARMS_AROUND), AppRun.text(main, R.id.tv_navbar_around));

        assertEquals(UserStatsLoadingActivity.class.getName(), opened(R.id.nav_confidence));
        assertEquals(UserLogLoadingActivity.class.getName(), opened(R.id.nav_user_logs));
        assertEquals(UserAroundLoadingActivity.class.getName(), opened(R.id.nav_around_database));
        assertEquals(SettingsActivity.class.getName(), opened(R.id.nav_settings));
        Intent home = select(R.id.nav_minimize);
        // Minimize starts the home screen through a MAIN action with the HOME category.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(Intent.ACTION_MAIN, home.getAction());

        select(R.id.nav_exit);
        // Exit only shows the confirmation dialog here; the application is still marked running
        // afterwards.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApplicationExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Application.isRunning());
    }
}
