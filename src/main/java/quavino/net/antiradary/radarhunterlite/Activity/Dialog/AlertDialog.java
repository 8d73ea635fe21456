package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.refactor.lib.colordialog.PromptDialog;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;

/**
 * Prompt dialog that plays a sound on its first show. It closes itself after CLOSE_TIMEOUT unless
 * the user confirms or cancels first.
 */
public class AlertDialog extends PromptDialog {

    /**
     * Timeout to close dialog
     */
    private static final int CLOSE_TIMEOUT = 8000;

    /**
     * Closing thread
     */
    private ClosingThread thread;

    /**
     * Диалог уже был показан
     */
    private boolean is_showed = false;

    /**
     * Alert dialog constructor
     *
     * @param context
     * @param type
     * @param title
     * @param content
     */
    public AlertDialog(Context context, int type, int title, int content, int ok_button) {
        super(context);
        // Resource order matters: dialog type, title text, content text, then positive button
        // text.
        initialize(type, title, content, ok_button);
    }

    /**
     * Method to initialize the dialog
     *
     * @param resources
     */
    private void initialize(int... resources) {
        // Set dialog type
        setDialogType(resources[0]);

        // Enable animation
        setAnimationEnable(true);

        // Set dialog tittle
        setTitleText(resources[1]);

        // Set dialog message
        setContentText(resources[2]);

        // Set dialog's positive text button and listener
        setPositiveListener(resources[3], getOnPositiveListener());

        // Set dialog cancel listener
        setOnCancelListener(getOnCanceledListener());
    }

    /**
     * Get dialog's positive button listener
     *
     * @return PromptDialog.OnPositiveListener
     */
    private PromptDialog.OnPositiveListener getOnPositiveListener() {
        // The pending auto-close is stopped first; otherwise the timer would later dismiss
        // whatever prompt dialog is tracked then.
        return new PromptDialog.OnPositiveListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                // Stop the thread
                thread.stopped = true;
                // Close the prompt dialog
                BaseActivity.resetPromptDialog();
            }
        };
    }

    /**
     * Get dialog's cancel event
     *
     * @return DialogInterface.OnCancelListener
     */
    private DialogInterface.OnCancelListener getOnCanceledListener() {
        // A cancel stops the timer and frees the shared slot, the same as the positive button.
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Stop the thread
                thread.stopped = true;
                // Close the prompt dialog
                BaseActivity.resetPromptDialog();
            }
        };
    }

    /**
     * Overridden show method to perform alert sound and setting the closing timeout
     */
    @Override
    public void show() {
        // Sound and timer run only on the first show. onResume calls show() again after a pause,
        // and that must not replay the sound or restart the timer.
        if (!is_showed) {
            // Play the alert sound
            switch (getDialogType()) {
                // Info and success have their own sound; every other type shares one.
                case DIALOG_TYPE_INFO:
                    Application.getPlayer().play(Sound.INFO_DIALOG, BaseSoundPlayer.SOUND_EFFECT);
                    break;
                case DIALOG_TYPE_SUCCESS:
                    Application.getPlayer().play(Sound.SUCCESS_DIALOG, BaseSoundPlayer.SOUND_EFFECT);
                    break;
                default:
                    Application.getPlayer().play(Sound.ERROR_DIALOG, BaseSoundPlayer.SOUND_EFFECT);
                    break;
            }

            // Start the closing thread
            thread = new ClosingThread();
            thread.start();
        }

        super.show();
        is_showed = true;
    }

    /**
     * Thread to handle the close runOnUiThread, due to method sleep
     */
    private class ClosingThread extends Thread implements Runnable {
        /**
         * Set by the button and cancel listeners so the timer skips the close.
         */
        private volatile boolean stopped = false;

        @Override
        public void run() {
            // Wait to close the dialog
            try {
                // Waits 8000 ms, i.e. 8 seconds after the first show. An interrupt only ends the
                // wait early; the close check still follows.
                Thread.sleep(CLOSE_TIMEOUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Check the thread for UI
            if (Application.isRunning() && !stopped)
                MainActivity.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Close the prompt dialog
                        BaseActivity.resetPromptDialog();
                    }
                });
        }
    }
}
