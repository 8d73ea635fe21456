/*
 * Checks the back-key exit flow under Robolectric by sending real key events to MainActivity and
 * reading the dialog Robolectric last recorded. One test covers both buttons, cancel first,
 * because OK ends the app and no later step could follow it.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationExitDialogTest {

    private MainActivity main;

    /**
     * A press is a down event and then an up event; idling the main looper runs what the key
     * posted, so the dialog is showing before the latest one is read.
     */
    private Dialog back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backKeyAsksThenExitsAndRemembersDontAskAgain() throws Exception {
        // Sets the field that back() dispatches to, so it must come before the first back().
        main = AppRun.startApp();
        // Cancel keeps the app and ignores the ticked box.
        Dialog dialog = back();
        assertTrue(dialog instanceof ApplicationExitDialog && dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.cb_check)).setChecked(true);
        dialog.findViewById(R.id.bt_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ApplicationSettings.isExitDialogEnabled());
        assertTrue(Application.isRunning());

        // A second back opens a new dialog; OK with the box ticked exits and stops asking.
        Dialog second = back();
        // The dialog is not reused: each back press builds a new instance.
        assertTrue(second != dialog && second.isShowing());
        ((CheckBox) second.findViewById(R.id.cb_check)).setChecked(true);
        second.findViewById(R.id.bt_dialog_ok).performClick();
        assertFalse(second.isShowing());
        assertFalse(ApplicationSettings.isExitDialogEnabled());
        assertFalse(Application.isRunning());
        assertTrue(main.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, which is what makes this
        // assertable.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
