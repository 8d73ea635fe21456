package quavino.net.antiradary.radarhunterlite.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import quavino.net.antiradary.radarhunterlite.Activity.Dialog.ScoreDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Main.WidgetWindow;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;

/**
 * Shared lifecycle handling for the app's activities. Each dialog kind has one static slot, so
 * across all activities at most one of each kind is tracked at a time.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static ProgressDialog pdialog = null;

    private static android.support.v7.app.AlertDialog dialog = null;

    private static cn.refactor.lib.colordialog.PromptDialog prdialog = null;

    private static ScoreDialog sdialog = null;

    public static Intent widget = null;

    /**
     * Activity's onCreate method, passes the bundle to the score dialog
     *
     * @param savedInstanceState Bundle for open
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a tracked score dialog gets the bundle; with none open this step is skipped.
        if (sdialog != null) sdialog.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Accepts a prompt dialog only when none is tracked and the application is running. Returns
     * true once the dialog is taken, even if show() then threw and the slot was cleared.
     */
    public static boolean openDialog(cn.refactor.lib.colordialog.PromptDialog dialog) {
        if (prdialog == null && Application.isRunning()) {
            // Open the dialog
            try {
                // The slot is filled before show() so the catch can clear it again; a failed show
                // leaves nothing tracked.
                prdialog = dialog;
                prdialog.show();
            } catch (Exception ex) {
                prdialog = null;
                ex.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Method to open the score dialog
     *
     * @param fragment Dialog fragment
     * @return boolean
     */
    public static boolean openDialog(ScoreDialog fragment) {
        // Unlike the other overloads, this always returns true, whether or not the dialog was
        // shown.
        if (sdialog == null && Application.isRunning()) {
            // Open the dialog
            try {
                sdialog = fragment;
                // Shown through MainActivity's fragment manager under the tag "alert". If that
                // context is not a MainActivity, the cast throws and the slot is cleared.
                sdialog.show(((MainActivity) MainActivity.getContext()).getSupportFragmentManager(), "alert");
            } catch (Exception ex) {
                // Reset the variable
                sdialog = null;
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Method to open an dialog
     *
     * @param d Dialog
     * @return Boolean
     */
    public static boolean openDialog(android.support.v7.app.AlertDialog d) {
        if (dialog == null && Application.isRunning()) {
            // Open the dialog
            try {
                dialog = d;
                dialog.show();
            } catch (Exception ex) {
                // Reset the variable
                dialog = null;
                ex.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Register progress dialog method
     *
     * @param d Progress dialog
     * @return boolean
     */
    public static boolean openDialog(ProgressDialog d) {
        // Only records the progress dialog; it is not shown here. onResume shows it again later.
        if (pdialog == null && Application.isRunning()) {
            // Remember the dialog
            try {
                pdialog = d;
            } catch (Exception ex) {
                // Reset the variable
                pdialog = null;
                ex.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Close the all dialogs
     *
     * @return boolean
     */
    public static boolean resetDialog() {
        // If the dialog is showing, close it
        if (dialog != null && Application.isRunning()) {
            // A failed dismiss still clears the slot, so a stale reference never blocks a later
            // openDialog.
            try {
                // Close the dialog
                dialog.dismiss();
                dialog = null;
            } catch (Exception ex) {
                // Reset the variable
                dialog = null;
                ex.printStackTrace();
            }
        }

        // Close the loading progress dialog
        if (pdialog != null && Application.isRunning()) {
            try {
                pdialog.dismiss();
                pdialog = null;
            } catch (Exception ex) {
                pdialog = null;
                ex.printStackTrace();
            }
        }

        // Reset the score dialog
        if (sdialog != null && Application.isRunning()) {
            // The score dialog is only forgotten here, not dismissed; its own handlers dismiss it
            // before calling this.
            sdialog = null;
        }

        // Always true. The prompt dialog is left alone; resetPromptDialog handles it.
        return true;
    }

    /**
     * Dismisses and forgets the prompt dialog so that openDialog(PromptDialog) accepts a new one.
     */
    public static void resetPromptDialog() {
        // Check the dialog
        if (prdialog != null && Application.isRunning()) {
            try {
                prdialog.dismiss();
                prdialog = null;
            } catch (Exception ex) {
                prdialog = null;
                ex.printStackTrace();
            }
        }
    }

    /**
     * Method to check every reopening, is there anything that must be reset
     */
    @Override
    public void onResume() {
        super.onResume();
        // Add handsfree broadcast
        Application.getPlayer().getHandsFree().initializeBroadcast(this);

        // A widget service started in onStop is stopped once any activity comes back to the
        // foreground.
        if (widget != null) {
            stopService(widget);
            widget = null;
        }

        // Check the dialog
        if (dialog != null && Application.isRunning()) {
            try {
                // Dismissed and shown again so the tracked dialog appears over the resumed
                // activity.
                dialog.dismiss();
                dialog.show();
            } catch (Exception ex) {
                dialog = null;
                ex.printStackTrace();
            }
        }

        // Check the loading progress dialog
        if (pdialog != null && Application.isRunning()) {
            try {
                pdialog.dismiss();
                pdialog.show();
            } catch (Exception ex) {
                pdialog = null;
                ex.printStackTrace();
            }
        }

        // Check the dialog
        if (sdialog != null && Application.isRunning()) {
            try {
                sdialog.onResume();
            } catch (Exception ex) {
                sdialog = null;
                ex.printStackTrace();
            }
        }

        // Check the dialog
        if (prdialog != null && Application.isRunning()) {
            try {
                // onPause turned the animation off before dismissing, so the dialog is shown first
                // and the animation is re-enabled afterwards.
                prdialog.show();
                prdialog.setAnimationEnable(true);
            } catch (Exception ex) {
                prdialog = null;
                ex.printStackTrace();
            }
        }
    }

    /**
     * Starts the widget service only when the setting is on and the app is in the background. The
     * intent is kept static so onResume or onDestroy can stop it.
     */
    @Override
    public void onStop() {
        // Check the widget enabled settings
        if (ApplicationSettings.isWidgetEnabled() && Application.isInBackground(MainActivity.getContext())) {
            widget = new Intent(this, WidgetWindow.class);
            startService(widget);
        }
        super.onStop();
    }

    /**
     * Method to hide the dialogs when activity is paused
     */
    @Override
    public void onPause() {
        Display.setForegrounded(false);
        Display.setWokeuped(false);

        // Hide the prompt dialog
        if (prdialog != null && prdialog.isShowing()) {
            try {
                // The animation is turned off for this dismiss. The prompt stays tracked so that
                // onResume shows it again.
                prdialog.setAnimationEnable(false);
                prdialog.dismiss();
            } catch (Exception ex) {
                prdialog = null;
                ex.printStackTrace();
            }
        }

        // Pause the dialog sdialog
        if (sdialog != null) {
            try {
                sdialog.onPause();
            } catch (Exception ex) {
                sdialog = null;
                ex.printStackTrace();
            }
        }

        super.onPause();
    }

    /**
     * Method to reset the dialogs and stop the widget when activity is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The slots are shared statics. Only those holding this activity's dialogs are cleared,
        // without dismissing anything; the score dialog lives on the main activity.
        if (isOwnerOf(pdialog)) pdialog = null;
        if (this == MainActivity.getContext()) sdialog = null;
        if (isOwnerOf(dialog)) dialog = null;
        if (isOwnerOf(prdialog)) prdialog = null;

        if (widget != null) {
            stopService(widget);
            widget = null;
        }

        // Pairs with initializeBroadcast in onResume.
        Application.getPlayer().getHandsFree().destroyBroadcast(this);
    }

    /**
     * True when the dialog was created on this activity.
     */
    private boolean isOwnerOf(android.app.Dialog d) {
        Context c = (d == null) ? null : d.getContext();
        while (c instanceof ContextWrapper && c != this) c = ((ContextWrapper) c).getBaseContext();
        return c == this;
    }
}
