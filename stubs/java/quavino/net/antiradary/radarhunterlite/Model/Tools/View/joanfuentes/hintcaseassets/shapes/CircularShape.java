/*
 * Stand-in for the HintCase library's circular shape: the circle around the target view that the
 * hint leaves clear of its dim layer.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.joanfuentes.hintcaseassets.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class CircularShape {

    private float x, y, radius;

    /**
     * Puts the circle around the target, in the overlay's coordinates.
     */
    public void setTarget(View target, View overlay) {
        int[] t = new int[2], o = new int[2];
        target.getLocationInWindow(t);
        overlay.getLocationInWindow(o);
        x = t[0] - o[0] + target.getWidth() / 2f;
        y = t[1] - o[1] + target.getHeight() / 2f;
        radius = (float) Math.hypot(target.getWidth(), target.getHeight()) / 2;
    }

    public boolean isTouching(float px, float py) {
        return Math.hypot(px - x, py - y) <= radius;
    }

    /**
     * Paints everything outside the circle.
     */
    public void draw(Canvas canvas, Paint paint) {
        Path outside = new Path();
        outside.addCircle(x, y, radius, Path.Direction.CW);
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(outside, paint);
    }
}
