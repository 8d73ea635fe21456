/*
 * Drives a simulated car past reports the app has loaded and checks each score path end to end:
 * the ScoreDialog that opens on the way, the choice made in it, and the answer dialog that
 * follows. The passes share state and must run in order, because the third expects report 2 to be
 * scored already by the second. The helpers poll with AppRun.await, since the dialogs appear
 * asynchronously.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreDialogTest {

    private MainActivity main;

    @Test
    public void likeSwipeAndDislikeSendTheScoreAndShowTheAnswer() throws Exception {
        main = AppRun.startApp();
        AppRun.drive(50.08, 14.4090, 20, 90);
        // Waits until the detector's database holds data, so there are reports for the first pass
        // to meet.
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getDatabase().getData() != null));

        // report 1 (radar): like
        pass(14.4090, 14.4151, 90).findViewById(R.id.bt_score_like).performClick();
        answered(R.string.DIALOG_SCORE_SUCCESS_LIKE_SUMMARY);

        // report 2 (laser, both ways) eastwards: swiped away to the left, a dislike
        swipe(pass(14.4240, 14.4301, 90).getWindow().getDecorView(), -150);
        answered(R.string.DIALOG_SCORE_SUCCESS_DISLIKE_SUMMARY);

        // back westwards past report 2: already scored
        pass(14.4360, 14.4299, 270).findViewById(R.id.bt_score_dislike).performClick();
        answered(R.string.DIALOG_SCORE_WARNING_CONTENT);
    }

    /** Drives from one longitude to the other and returns the score dialog the app opens on the way. */
    private Dialog pass(double from, double to, int heading) throws InterruptedException {
        // Steps of 0.00028 degrees of longitude, eastward for heading 90 and westward otherwise;
        // e.g. going from 14.4090 to 14.4151 drives some 22 points up to 14.41488, then the end
        // point itself.
        double step = heading == 90 ? 0.00028 : -0.00028;
        for (double lng = from; heading == 90 ? lng < to : lng > to; lng += step) AppRun.drive(50.08, lng, 20, heading);
        AppRun.drive(50.08, to, 20, heading);
        // The fragment alone is not enough: its dialog stays null until the fragment has created
        // it.
        assertTrue(AppRun.await(() -> main.getSupportFragmentManager().findFragmentByTag("alert") instanceof ScoreDialog
                && ((ScoreDialog) main.getSupportFragmentManager().findFragmentByTag("alert")).getDialog() != null));
        return ((ScoreDialog) main.getSupportFragmentManager().findFragmentByTag("alert")).getDialog();
    }

    /** The server's answer shows in a prompt dialog; its button closes it. */
    private void answered(int content) throws InterruptedException {
        // AlertDialog here is the class in this test's own package, since no other one is
        // imported.
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), main.getString(content)));
        // Each answer, dislike and warning included, is closed by the button labelled with the
        // like OK text; performClick returns true only if that button had a click listener.
        assertTrue(find(dialog.getWindow().getDecorView(), main.getString(R.string.DIALOG_SCORE_SUCCESS_LIKE_OK)).performClick());
        ShadowLooper.idleMainLooper();
        // Closing the answer must also remove the score fragment tagged alert, so the next pass
        // finds a fresh one.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("alert") == null);
    }

    /** A drag by dx dp across the dialog, as a finger would. */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        // dx is in dp; e.g. -150 at density 2 is -300 px, so x goes 300, 150 and then 0 over 100
        // ms at a fixed y of 100.
        float px = dx * view.getResources().getDisplayMetrics().density;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + px / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + px, 100, 0));
    }

    private static View find(View view, String text) {
        // Searches depth-first in child order and returns the first TextView whose whole text
        // equals text, or null when none does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
