/*
 * Opens the ranking from the drawer through its loading screen, checks the rows, and refreshes. It
 * then stops the stub server to get the list's I/O error dialog. A score request sent for the main
 * screen while the ranking is open must leave a dialog whose OK still closes after the ranking is
 * gone. The package-level helpers started() and shows() are also used by the reports tests. find()
 * searches a view tree depth-first for exact text.
 */
package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the drawer opens the ranking through its loading screen; refresh; an I/O error shows its dialog. */
@RunWith(RobolectricTestRunner.class)
public class UserStatsActivityTest {

    @Test
    public void drawerOpensRankingWithOwnRowAndRefreshes() throws Exception {
        // The controller is kept so the main screen can be paused and resumed as the system would.
        ActivityController<MainActivity> home = AppRun.launch();
        MainActivity main = home.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_confidence, 0);
        // Paused as when another activity covers it. Resumed again later, once the ranking leaves.
        home.pause();
        UserStatsLoadingActivity loading = Robolectric.buildActivity(UserStatsLoadingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Intent next = started(loading);
        assertEquals(UserStatsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        ActivityController<UserStatsActivity> screen = Robolectric.buildActivity(UserStatsActivity.class, next).setup();
        UserStatsActivity stats = screen.get();
        // Each row is written as place, nickname and a star when itsMe() is true. Exactly one row
        // must carry the star.
        ListAdapter users = ((ListView) stats.findViewById(R.id.views)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < users.getCount(); i++) {
            UserEntity u = (UserEntity) users.getItem(i);
            rows.append(u.getPlace()).append(u.getNickname()).append(u.itsMe() ? "*" : "").append(' ');
        }
        assertEquals("1Honza 2Petra 3Tester* 4Karel 5Eva ", rows.toString());

        shadowOf(stats).clickMenuItem(R.id.action_refresh);
        assertTrue(AppRun.await(() -> stats.getString(R.string.USER_STATS_TOAST_DATA_SUCCESSFULLY_LOADED)
                .equals(ShadowToast.getTextOfLatestToast())));

        // With the server stopped, the refresh fails and the list's internet-error dialog is
        // shown.
        AppRun.server.stop();
        shadowOf(stats).clickMenuItem(R.id.action_refresh);
        assertTrue(AppRun.await(() -> shows(ShadowDialog.getLatestDialog(),
                stats.getString(R.string.DIALOG_TOAST_STATS_INTERNET_ERROR_IN_LIST))));
        clickOk(ShadowDialog.getLatestDialog());

        // A score answer for the main screen that comes while the ranking is open: once the ranking
        // is left, its button still closes it.
        Server.sendAlarmScoreRequest(main.getServerHandler(), new AlarmEntity().setId(1), 1);
        // The server is still stopped, so the score request fails and the main screen's handler
        // shows its error dialog.
        assertTrue(AppRun.await(() -> shows(ShadowDialog.getLatestDialog(), main.getString(R.string.DIALOG_SCORE_INTERNET_ERROR))));
        Dialog answer = ShadowDialog.getLatestDialog();
        // The ranking is paused, the main screen resumed and the ranking destroyed before OK is
        // pressed on the dialog shown earlier.
        screen.pause();
        home.resume();
        screen.stop().destroy();
        clickOk(answer);
        assertFalse(answer.isShowing());
    }

    private static void clickOk(Dialog dialog) {
        // Finds the OK button by its text. If no view has that text, find returns null and the
        // test fails with NullPointerException.
        find(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.DIALOG_TOAST_ERROR_OK)).performClick();
    }

    /** Lets the loading screen's reply and its minimum display time pass; returns the screen it opened. */
    static Intent started(Activity loading) throws InterruptedException {
        // Each poll advances the main looper by 100 ms, so the loading screen's minimum display
        // time passes. AppRun.await limits this to 100 rounds.
        Intent[] next = new Intent[1];
        AppRun.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return (next[0] = shadowOf(loading).getNextStartedActivity()) != null;
        });
        // Null when the loading screen started nothing within those rounds.
        return next[0];
    }

    /** True when the dialog is showing a view with the text. */
    static boolean shows(Dialog dialog, String text) {
        // Only a dialog that is showing counts, so a dismissed dialog with the text yields false.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** The view in the tree that shows exactly this text, or null. */
    private static View find(View view, String text) {
        // Matches the whole text exactly, and the first match found depth-first in child order is
        // returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
