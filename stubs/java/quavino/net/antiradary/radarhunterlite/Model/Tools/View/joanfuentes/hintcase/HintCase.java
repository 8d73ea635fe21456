/*
 * Stand-in for the HintCase library's hint: a layer over the given root view, dimmed in the
 * background colour except for a shape around the target, with the hint block on the half of the
 * screen away from the target. A tap closes it (a tap on the target only with close on touch
 * view set) and then calls the closed listener.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.contentholderanimators.SlideInFromRightContentHolderAnimator;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.shapes.CircularShape;

public class HintCase {

    private final ViewGroup root;
    private View target;
    private CircularShape shape;
    private boolean targetClickable;
    private boolean closeOnTouchView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SimpleHintContentHolder block;
    private OnClosedListener listener;
    private FrameLayout layer;

    public HintCase(View root) {
        this.root = (ViewGroup) root;
    }

    /**
     * @param targetClickable true to let a tap on the target reach the target
     */
    public HintCase setTarget(View target, CircularShape shape, boolean targetClickable) {
        this.target = target;
        this.shape = shape;
        this.targetClickable = targetClickable;
        return this;
    }

    public HintCase setBackgroundColor(int color) {
        paint.setColor(color);
        return this;
    }

    public HintCase setShapeAnimators(ShapeAnimator show, ShapeAnimator hide) {
        return this;
    }

    public HintCase setHintBlock(SimpleHintContentHolder block, SlideInFromRightContentHolderAnimator animator) {
        this.block = block;
        return this;
    }

    public HintCase setCloseOnTouchView(boolean closeOnTouchView) {
        this.closeOnTouchView = closeOnTouchView;
        return this;
    }

    public HintCase setOnClosedListener(OnClosedListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        layer = new FrameLayout(root.getContext()) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                shape.setTarget(target, this);
                shape.draw(canvas, paint);
                super.dispatchDraw(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                shape.setTarget(target, this);
                boolean onTarget = shape.isTouching(event.getX(), event.getY());
                if (onTarget && targetClickable)
                    return false;
                if (event.getAction() == MotionEvent.ACTION_UP && (closeOnTouchView || !onTarget))
                    performClick();
                return true;
            }
        };
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.removeView(layer);
                listener.onClosed();
            }
        });
        int[] location = new int[2];
        target.getLocationInWindow(location);
        boolean targetInUpperHalf = location[1] + target.getHeight() / 2 < root.getHeight() / 2;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) block.getView().getLayoutParams();
        params.gravity = targetInUpperHalf ? Gravity.BOTTOM : Gravity.TOP;
        layer.addView(block.getView());
        root.addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public interface OnClosedListener {
        void onClosed();
    }
}
