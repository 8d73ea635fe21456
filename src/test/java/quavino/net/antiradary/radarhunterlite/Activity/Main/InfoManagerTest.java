/*
 * Drives the app to a ready state with alarms listed, opens the info item of the options menu and
 * checks that it shows three hint layers in turn, each closed by a touch, before info mode ends.
 * The helper only ever reads the topmost child of the window's decor view, so each hint must be
 * the view added last. The child count taken before the menu click shows that every layer is
 * removed again afterwards.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoManagerTest {

    private MainActivity main;

    /** The hint layer on top of the decor view, checked by its title, then closed by a touch. */
    private void hintThenTouch(int title) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Only the last child is checked, so the hint on screen must be the view added most
        // recently.
        View layer = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(AppRun.texts(layer).startsWith(main.getString(title) + "\n"));
        // A full down and up pair at (1, 1) closes the layer. Idling the main looper lets any
        // posted work run before the attachment check.
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertFalse(layer.isAttachedToWindow());
    }

    @Test
    public void infoItemChainsTheThreeHints() throws Exception {
        main = AppRun.startApp();
        AppRun.drive(50.0800, 14.4000, 20, 90);
        AppRun.drive(50.0800, 14.40028, 20, 90);
        // Waits for the database between fixes, so the third fix has data to list alarms from.
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getDatabase().getData() != null));
        AppRun.drive(50.0800, 14.40056, 20, 90);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_alarms_layout).getVisibility());
        int children = ((ViewGroup) main.getWindow().getDecorView()).getChildCount();

        shadowOf(main).clickMenuItem(R.id.action_info);
        assertTrue(InfoManager.isOpen());
        hintThenTouch(R.string.INFO_BOX_MINIMIZE_TITLE);
        hintThenTouch(R.string.INFO_BOX_PLUS_TITLE);
        hintThenTouch(R.string.INFO_BOX_AROUND_TITLE);
        assertFalse(InfoManager.isOpen());
        assertEquals(children, ((ViewGroup) main.getWindow().getDecorView()).getChildCount());
    }
}
