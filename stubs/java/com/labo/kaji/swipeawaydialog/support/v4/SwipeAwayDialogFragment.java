/*
 * Stand-in for the SwipeAwayDialog library's dialog fragment: the dialog's window content follows
 * a sideways drag; let go past the threshold it counts as swiped away, else it slides back.
 */
package com.labo.kaji.swipeawaydialog.support.v4;

import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;

public class SwipeAwayDialogFragment extends DialogFragment
{
    /** Drag distance, in dp, that counts as a swipe. */
    private static final int SWIPE_DISTANCE = 100;

    /**
     * Called when the dialog was swiped away; returning false lets the fragment dismiss itself.
     *
     * @param toRight true for a swipe to the right
     * @return true when the method took care of the dialog
     */
    public boolean onSwipedAway(boolean toRight)
    {
        return false;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener()
        {
            private float startX;

            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                float dx = event.getRawX() - startX;
                switch (event.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getRawX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        view.setTranslationX(dx);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(dx) > SWIPE_DISTANCE * view.getResources().getDisplayMetrics().density)
                        {
                            if (!onSwipedAway(dx > 0))
                                dismiss();
                            return true;
                        }
                        // A short drag slides back, as a cancelled one does.
                    case MotionEvent.ACTION_CANCEL:
                        view.animate().translationX(0);
                        return true;
                }
                return false;
            }
        });
    }
}
