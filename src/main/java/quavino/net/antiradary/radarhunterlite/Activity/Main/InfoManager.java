/*
 * Walks the user through a fixed sequence of tutorial hints over the main screen. Each hint is a
 * HintCase, a circular spotlight on a view with a text block sliding in from the right. The
 * sequence runs minimize action, then plus action, then the alarms layout, and each hint's close
 * listener opens the next one. Static flags record which hint is currently up. This lets
 * MainActivity call isOpen() and reopen() to show the same hint again after the activity is
 * recreated.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcase.HintCase;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcase.ShapeAnimator;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.contentholderanimators.SlideInFromRightContentHolderAnimator;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.shapes.CircularShape;
import quavino.net.antiradary.radarhunterlite.R;

public class InfoManager {

    /**
     * Colour resource id rather than a colour value; ContextCompat.getColor resolves it against
     * the activity each time a hint is built.
     */
    private static final int BACKGROUND_COLOR = R.color.INFO_BOX_BACKGROUND;
    /**
     * The three flags are static, so they outlive any one MainActivity instance. Each is set to
     * true just after its hint's show() call and cleared in that hint's close listener; reopen()
     * and isOpen() read them.
     */
    private static boolean minimize_info_open = false;
    private static boolean plus_info_open = false;
    private static boolean alarms_info_open = false;

    /**
     * Source of the target views (findViewById) and the context used to resolve the background
     * colour.
     */
    private MainActivity activity;

    /**
     * InfoManager constructor
     *
     * @param activity
     */
    public InfoManager(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Show Info
     */
    public void show() {
        // The decor view is passed down the whole chain: its root view becomes the HintCase parent
        // and its context builds each content holder.
        final View view = activity.getWindow().getDecorView();
        displayMinimizeInfo(view);
    }

    void displayMinimizeInfo(final View view) {
        SimpleHintContentHolder hintBlock = new SimpleHintContentHolder.Builder(view.getContext())
                .setContentTitle(R.string.INFO_BOX_MINIMIZE_TITLE)
                .setContentText(R.string.INFO_BOX_MINIMIZE_CONTENT)
                .setTitleStyle(R.style.HINTCASE_TITLE)
                .setContentStyle(R.style.HINTCASE_CONTENT)
                .setMargin(50, 0, 50, 0)
                .build();
        // Of the three hints, only this one sets setCloseOnTouchView(true).
        new HintCase(view.getRootView())
                .setTarget(activity.findViewById(R.id.action_minimize), new CircularShape(), false)
                .setBackgroundColor(ContextCompat.getColor(activity, BACKGROUND_COLOR))
                .setShapeAnimators(ShapeAnimator.NO_ANIMATOR, new UnrevealCircleShapeAnimator())
                .setHintBlock(hintBlock, new SlideInFromRightContentHolderAnimator())
                .setCloseOnTouchView(true)
                .setOnClosedListener(new HintCase.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        // The flag is cleared before the next hint is built, and the next hint
                        // sets its own flag after showing. During the hand-off, isOpen() therefore
                        // tracks whichever hint is actually up.
                        minimize_info_open = false;
                        displayImportInfo(view);
                    }
                })
                .show();
        minimize_info_open = true;
    }

    void displayImportInfo(final View view) {
        SimpleHintContentHolder hintBlock = new SimpleHintContentHolder.Builder(view.getContext())
                .setContentTitle(R.string.INFO_BOX_PLUS_TITLE)
                .setContentText(R.string.INFO_BOX_PLUS_CONTENT)
                .setTitleStyle(R.style.HINTCASE_TITLE)
                .setContentStyle(R.style.HINTCASE_CONTENT)
                .setMargin(50, 0, 50, 0)
                .build();
        new HintCase(view.getRootView())
                .setTarget(activity.findViewById(R.id.action_plus), new CircularShape(), false)
                .setBackgroundColor(ContextCompat.getColor(activity, BACKGROUND_COLOR))
                .setShapeAnimators(ShapeAnimator.NO_ANIMATOR,new UnrevealCircleShapeAnimator())
                .setHintBlock(hintBlock, new SlideInFromRightContentHolderAnimator())
                .setOnClosedListener(new HintCase.OnClosedListener() {
                    @Override
                    public void onClosed() {
                        plus_info_open = false;
                        // Closing the plus hint moves on to the alarms-layout hint, the last step
                        // of the chain.
                        displayListInfo(view);
                    }
                })
                .show();
        plus_info_open = true;
    }

    void displayListInfo(final View view) {

        // When the alarms layout is GONE, no hint is shown and the chain simply ends after the
        // plus hint, with alarms_info_open left false.
        if(activity.findViewById(R.id.ll_alarms_layout).getVisibility() != View.GONE) {
            SimpleHintContentHolder hintBlock = new SimpleHintContentHolder.Builder(view.getContext())
                    .setContentTitle(R.string.INFO_BOX_AROUND_TITLE)
                    .setContentText(R.string.INFO_BOX_AROUND_CONTENT)
                    .setTitleStyle(R.style.HINTCASE_TITLE)
                    .setContentStyle(R.style.HINTCASE_CONTENT)
                    .setMargin(50, 0, 50, 0)
                    .build();

            new HintCase(view.getRootView())
                    .setTarget(activity.findViewById(R.id.ll_alarms_layout), new CircularShape(), false)
                    .setBackgroundColor(ContextCompat.getColor(activity, BACKGROUND_COLOR))
                    .setShapeAnimators(ShapeAnimator.NO_ANIMATOR,new UnrevealCircleShapeAnimator())
                    .setHintBlock(hintBlock, new SlideInFromRightContentHolderAnimator())
                    .setOnClosedListener(new HintCase.OnClosedListener() {
                        @Override
                        public void onClosed() {
                            // Last hint in the sequence, so closing it only clears the flag and
                            // starts nothing further.
                            alarms_info_open = false;
                        }
                    })
                    .show();
            alarms_info_open = true;
        }
    }

    /**
     * Reopen InfoBox, if the app was in "Info Mode" when the activity was recreated
     */
    public static void reopen(final MainActivity activity) {
        final View view = activity.getWindow().getDecorView();
        final InfoManager m = new InfoManager(activity);
        // new Handler() posts to the looper of the calling thread, here the UI thread via
        // MainActivity.initializeComponents, and runs the block 100 ms later. The display calls
        // pass a fresh InfoManager bound to the new activity, so the hint targets that activity's
        // views.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Nothing is redisplayed unless the application reports it is running. Each set
                // flag re-shows its hint, which then continues the chain from that point onward.
                if (Application.isRunning()) {
                    if (alarms_info_open) m.displayListInfo(view);
                    if (minimize_info_open) m.displayMinimizeInfo(view);
                    if (plus_info_open) m.displayImportInfo(view);
                }
            }
        }, 100);
    }

    /**
     * Check if some InfoBox is open
     *
     * @return boolean
     */
    public static boolean isOpen() {
        // True while any hint's flag is set, i.e. between a hint's show() and its close listener.
        return (alarms_info_open || minimize_info_open || plus_info_open);
    }

}
