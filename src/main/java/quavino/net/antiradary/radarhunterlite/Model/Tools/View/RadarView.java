/*
 * Draws a radar: range rings, a sweep line with a fading trail, and a dot for each alarm within 2
 * km, placed by distance and bearing from the car. startAnimation posts mTick, which invalidates
 * the view and reposts itself every 1000 / fps ms until stopAnimation. Each onDraw turns the sweep
 * half a degree and shifts a 25-slot history of sweep end points, each drawn fainter. Alarm dots
 * read the car's location and heading from MainActivity's detector on every frame.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.R;

public class RadarView extends View {

    private final int POINT_ARRAY_SIZE = 25;

    /**
     * The rate that the radar animates redraw, if it is animating
     */
    private int fps = 100;

    /**
     * Should we draw the circles
     */
    private boolean showCircles = true;

    /**
     * Sweep angle in degrees; it falls by 0.5 per frame and returns to 0 past -360, so a turn
     * takes about 720 frames.
     */
    float alpha = (float) 0.0;

    /**
     * Slot 0 holds the newest end point, and slots stay null until that many frames have been
     * drawn.
     */
    Point[] latestPoint = new Point[POINT_ARRAY_SIZE];

    /**
     * Slot i gets alpha 255 - 10i, so the trail fades from 255 at slot 0 to 15 at slot 24.
     */
    Paint[] latestPaint = new Paint[POINT_ARRAY_SIZE];

    private ArrayList<AlarmEntity> alarms;

    Handler mHandler = new Handler();
    Runnable mTick = new Runnable() {
        @Override
        public void run() {
            RadarView.this.invalidate();
            // fps must be positive, since it divides 1000 here.
            RadarView.this.mHandler.postDelayed(this, 1000 / fps);
        }
    };

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.splash_color));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAlpha(0);

        int alpha_step = 10;
        for (int i = 0; i < latestPaint.length; i++) {
            latestPaint[i] = new Paint(paint);
            latestPaint[i].setAlpha(255 - (i * alpha_step));
        }
    }


    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void startAnimation() {
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void stopAnimation() {
        mHandler.removeCallbacks(mTick);
    }

    public void setFrameRate(int fps) {
        this.fps = fps;
    }

    public int getFrameRate() {
        return fps;
    }

    public void setShowCircles(boolean showCircles) {
        this.showCircles = showCircles;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The radar fits a square of the shorter side anchored at the top left: a 600 x 400 view
        // gives center 200 and radius 199.
        int diameter = Math.min(width, height);

        int center = diameter / 2;
        int radius = center - 1;

        Paint paint = latestPaint[0];

        if (showCircles) {
            canvas.drawCircle(center, center, radius, paint);
            canvas.drawCircle(center, center, radius, paint);
            canvas.drawCircle(center, center, radius * 3 / 4, paint);
            canvas.drawCircle(center, center, radius >> 1, paint);
            canvas.drawCircle(center, center, radius >> 2, paint);
        }

        // With y pointing down and y = center - sin, a falling angle moves the end from right (0)
        // to bottom (-90), so the sweep turns clockwise.
        alpha -= 0.5;
        if (alpha < -360.0f) {
            alpha = 0.0f;
        }

        double angle = Math.toRadians(alpha);
        int offsetX = (int) (center + (float) (center * Math.cos(angle)));
        int offsetY = (int) (center - (float) (center * Math.sin(angle)));

        // Alarms are drawn before the sweep, so the sweep lines paint over them.
        if (alarms != null) {
            for (AlarmEntity alarm : alarms) {
                displayAlarm(canvas, alarm, radius);
            }
        }

        // The older points move one slot on, then the newest takes slot 0.
        for (int x = POINT_ARRAY_SIZE - 1; x > 0; x--) {
            latestPoint[x] = latestPoint[x - 1];
        }
        latestPoint[0] = new Point(offsetX, offsetY);

        for (int x = 0; x < POINT_ARRAY_SIZE; x++) {
            if (latestPoint[x] != null) {
                canvas.drawLine(center, center, latestPoint[x].x, latestPoint[x].y, latestPaint[x]);
            }
        }

        int lines = 0;
        for (Point p : latestPoint) {
            if (p != null) {
                lines++;
            }
        }
    }

    public void setAlarms(ArrayList<AlarmEntity> alarms) {
        this.alarms = alarms;
    }

    /**
     * Maps distance so that 2 km reaches the radius: max is 4000 m, alarms past 2000 m are
     * skipped, and the scale is 2r / 4000 px per metre. With radius 199, an alarm 1000 m away sits
     * 99.5 px from the center.
     */
    private void displayAlarm(Canvas canvas, AlarmEntity alarm, float radius) {
        float MAX_CANVAS_SIZE = radius * 2;
        final float MAX_DISTANCE = 2; // в км

        float max = MAX_DISTANCE * 1000 * 2;
        if (alarm.getDistance() > (max / 2)) {
            return;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(MainActivity.getContext(), alarm.getColor()));


        // Dots are placed around (radius, radius), the ring center, kept at least the 8 px dot
        // size from the edge.
        float left_x = radius;
        float top_y = radius;

        int size = 8;
        if (left_x < size) left_x = size;
        if (top_y < size) top_y = size;

        if (left_x > MAX_CANVAS_SIZE) left_x = MAX_CANVAS_SIZE;
        if (top_y > MAX_CANVAS_SIZE) top_y = MAX_CANVAS_SIZE;

        float min = MAX_CANVAS_SIZE / max;
        float dis = alarm.getDistance() * min;

        int bearingTo = (int) MainActivity.getDetector().getCar().getLocation().bearingTo(alarm.getLocation());

        // The bearing to the alarm relative to the car's heading, plus 90° so that straight ahead
        // points up, folded into -180..180. For example, 150 gives 240, which becomes -120.
        int result = bearingTo - MainActivity.getDetector().getCar().getAngle() + 90;
        if (result > 180) {
            result = (360 - result) * -1;
        } else if (result < -180) {
            result = 360 + result;
        }
        bearingTo = result;

        /**
         Основной смысл в том, что ось Y направленна вниз, следоватьельно она начинается в левом верхнем углу
         Так что если мы вызинулись от нулевой точки, то нужно вычесть все проворачивать все что бы быть точными
         */
        if (bearingTo <= 180) {
            // etc 170 процесс идет перивдчиески по часовой стрелке
            float xx = (float) (left_x - (dis * Math.cos(Math.toRadians(bearingTo))));
            // Straight ahead folds to 90, so the dot goes straight up: 1000 m ahead with radius
            // 199 lands at (199, 99.5). A fold of 180 puts the dot to the right and 0 to the left.
            float yy = (float) (top_y - (dis * Math.sin(Math.toRadians(bearingTo))));
            canvas.drawCircle(xx, yy, size, paint);
        } else {
            // сие прибавляем к 0 что бы отрисовать в левой части экрана
            // etc 300 процесс идет перивдчиески по часовой стрелке
            int converted_angle = bearingTo + 180;
            // For example 300 becomes 480, folded to 240. The offsets and the mirror of y around
            // the radius below then land on the same spot the first branch's formula gives for
            // 300.
            if (converted_angle > 360) converted_angle = 360 - (converted_angle - 360);

            float xx = (float) (left_x + (dis * Math.cos(Math.toRadians(converted_angle))));
            float yy = (float) (top_y + (dis * Math.sin(Math.toRadians(converted_angle))));

            yy = radius + (radius - yy);

            canvas.drawCircle(xx, yy, size, paint);
        }
    }

}
