package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;

import com.labo.kaji.swipeawaydialog.support.v4.SwipeAwayDialogFragment;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Класс диалогового окна оценки оповещения
 */
public class ScoreDialog extends SwipeAwayDialogFragment {

    /**
     * Timeout to close dialog
     */
    private static final int CLOSE_TIMEOUT = 8000;
    /**
     * Closing thread
     */
    private static ClosingThread thread;
    /**
     * Dialog instance
     */
    private static ScoreDialog instance;
    /**
     * Server handler for sending score
     */
    private static Handler handler;
    /**
     * Current alarm variable
     */
    private static AlarmEntity alarm;
    /**
     * Время последнего обновления диалогового окна
     */
    private static long last_update = 0;

    /**
     * Set currentAlarm variable
     *
     * @param alarm current alarm variable
     * @return ScoreDialog
     */
    public ScoreDialog setAlarm(AlarmEntity alarm) {
        // alarm and handler are static, so every instance shares them, and they persist until
        // replaced.
        ScoreDialog.alarm = alarm;
        return this;
    }

    /**
     * Set server handler
     *
     * @param handler Handler
     * @return ScoreDialog
     */
    public ScoreDialog setHandler(Handler handler) {
        ScoreDialog.handler = handler;
        return this;
    }

    /**
     * Override dialog's createDialog method
     *
     * @param savedInstanceState Bundle
     * @return Dialog
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Set an static instance
        instance = this;
        // Start the closing thread
        if (thread == null || last_update + CLOSE_TIMEOUT < System.currentTimeMillis()) {
            // A new timer starts only if none exists or the last one started more than
            // CLOSE_TIMEOUT ago. Shown at t=0 and recreated at t=5000, the dialog keeps the first
            // deadline near t=8000. Buttons and swipe reset last_update to 0, which forces a fresh
            // timer on the next showing.
            thread = new ClosingThread();
            thread.start();
            // Записываем время показа диалогового окна
            last_update = System.currentTimeMillis();
        }

        // The dialog is built anew on each call; instance always points to the latest fragment for
        // the timer and buttons.
        AppCompatDialog dialog = new AppCompatDialog(getActivity());
        dialog.setContentView(R.layout.dialog_custom);

        // Disable dialog cancel
        dialog.setCancelable(false);
        // Back and outside taps are ignored; only a button, a swipe or the timer ends the dialog.
        dialog.setCanceledOnTouchOutside(false);

        // Register the dislike button click event
        Button bt_dislike = dialog.findViewById(R.id.bt_score_dislike);
        assert bt_dislike != null;
        // Dislike sends score 1 and like sends score 2. With no handler or alarm, nothing is sent,
        // but the dialog still closes.
        bt_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call the scoring method
                if (handler != null && alarm != null)
                    Server.sendAlarmScoreRequest(handler, alarm, 1);

                // Stop the thread
                thread.stopped = true;

                // Resetting last_update to 0 makes the next showing start a fresh timer.
                instance.dismiss();
                // Обнуляем время последнего обновления
                last_update = 0;
                // Убираем диалоговое окно
                BaseActivity.resetDialog();
            }
        });

        // Register the like button click event
        Button bt_like = dialog.findViewById(R.id.bt_score_like);
        assert bt_like != null;
        bt_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call the scoring method
                if (handler != null && alarm != null)
                    Server.sendAlarmScoreRequest(handler, alarm, 2);

                // Stop the thread
                thread.stopped = true;

                instance.dismiss();
                // Обнуляем время последнего обновления
                last_update = 0;
                // Убираем диалоговое окно
                BaseActivity.resetDialog();
            }
        });

        return dialog;
    }

    /**
     * Override the method call by user swiped away the dialog fragment
     * to stop the thread
     *
     * @param toRight boolean
     * @return boolean
     */
    @Override
    public boolean onSwipedAway(boolean toRight) {
        // Call the scoring method
        if (handler != null && alarm != null)
            Server.sendAlarmScoreRequest(handler, alarm, toRight ? 2 : 1);
        // Stop the thread
        thread.stopped = true;
        // A right swipe counts as a like (2) and a left swipe as a dislike (1); the rest matches
        // the buttons.
        instance.dismiss();
        // Обнуляем время последнего обновления
        last_update = 0;
        // Убираем диалоговое окно
        BaseActivity.resetDialog();
        return false;
    }

    /**
     * Thread to handle the close runOnUiThread, due to method sleep
     */
    private class ClosingThread extends Thread implements Runnable {
        /**
         * Set by the buttons or a swipe so the timer skips its close.
         */
        private volatile boolean stopped = false;

        @Override
        public void run() {
            // Wait to close the dialog
            try {
                // The full 8000 ms sleep runs on this background thread; the dismiss itself runs
                // on the UI thread.
                Thread.sleep(CLOSE_TIMEOUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Check the thread for UI
            if (Application.isRunning() && !stopped)
                MainActivity.getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed dismiss is only logged; last_update and the shared slot are
                        // still reset.
                        try {
                            // Close the dialog
                            instance.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Обнуляем время последнего обновления
                        last_update = 0;
                        // Убираем диалоговое окно
                        BaseActivity.resetDialog();
                    }
                });
        }
    }
}
