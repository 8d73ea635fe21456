/*
 * Runs the floating widget end to end. The main activity stops while its process is marked cached,
 * which starts the widget service; the test builds that service by hand and finds its view among
 * the window manager's views. The widget then mirrors speed and report count, files a report by
 * taps, and blinks on an alarm ahead. A drag moves it and saves its place, a plain tap reopens the
 * app, and the exit button closes it. A fresh service then reads the saved place back.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetWindowTest {

    private View widget;

    private String text(int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private int color() {
        return ((ColorDrawable) widget.findViewById(R.id.lvlayout).getBackground()).getColor();
    }

    /**
     * Scans every view the shadowed window manager holds and keeps the last one with the exit
     * icon, so the newest widget wins. Returns null when none is attached.
     */
    static View findWidget(WindowManager wm) {
        View found = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
            if (v.findViewById(R.id.ic_exit) != null) found = v;
        return found;
    }

    private void touch(int action, float x, float y) {
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(int id) {
        widget.findViewById(id).performClick();
        // Idles the main looper for a second, so delayed steps of the reporting flow run before
        // the next tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void widgetFollowsDetectorReportsDragsAndExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = AppRun.launch();
        MainActivity main = controller.get();
        AppRun.drive(50.0800, 14.4000, 20, 90);
        AppRun.drive(50.0800, 14.40028, 20, 90);
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getDatabase().getData() != null));
        AppRun.drive(50.0800, 14.40056, 20, 90);

        // Another app comes to the front: onStop starts the widget service, which the host runs.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, null);
        // Marks the app's own process as cached, so the stop is seen as the app going to the
        // background.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        controller.pause().stop();
        Intent started;
        // The activity may start other services first, so the queue is drained until the widget's
        // intent or null.
        do started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(WidgetWindow.class.getName()));
        assertNotNull(started);
        ServiceController<WidgetWindow> service = Robolectric.buildService(WidgetWindow.class, started).create();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        widget = findWidget(wm);
        assertTrue(AppRun.await(() -> text(R.id.tv_speed).equals("72 " + main.getString(R.string.WIDGET_SPEED))));
        assertEquals("7 " + main.getString(R.string.APPS_CATEGORY_REPORTSN), text(R.id.textView10));

        // Two taps report: plus, then patrol, then the opposite direction.
        tap(R.id.ic_alarm_type);
        // The count rising from 7 to 8 confirms the report was added.
        tap(R.id.imageView4);
        tap(R.id.imageView5);
        assertTrue(AppRun.await(() -> text(R.id.textView10).startsWith("8 ")));

        // Towards report 1: the widget blinks red and black and shows the alarm's type.
        for (int i = 0; i < 8; i++)
            AppRun.drive(50.0800, 14.4080 + i * 0.00028, 20, 90);
        // Eight fixes from 14.4080, in steps of 0.00028 degrees (about 20 m each), cover some 160
        // m toward report 1. Both colours are awaited in turn, so the blink must reach each of
        // them.
        assertTrue(AppRun.await(() -> color() == 0xFFE63C3C));
        assertTrue(AppRun.await(() -> color() == 0xF0000000));
        assertEquals(main.getString(R.string.LIST_TYPE_MOBILE_RADAR), text(R.id.textView10));

        // A drag moves the window and saves its place; a plain tap reopens the app.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 140, 130);
        touch(MotionEvent.ACTION_UP, 140, 130);
        // The drag of (+40, +30) from the touch-down point leaves the window at 40, 30, which is
        // both saved and set on the layout params.
        assertEquals(40, ApplicationSettings.getWidgetX());
        assertEquals(30, ApplicationSettings.getWidgetY());
        assertEquals(40, ((WindowManager.LayoutParams) widget.getLayoutParams()).x);
        // A drag must not also count as a tap, so no activity has started.
        assertNull(shadowOf(main).getNextStartedActivity());
        touch(MotionEvent.ACTION_DOWN, 140, 130);
        touch(MotionEvent.ACTION_UP, 140, 130);
        // Down and up at one point count as a tap: the current main activity finishes and a new
        // one is started.
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The exit button removes the window and stops the service.
        widget.findViewById(R.id.ic_exit).performClick();
        // Exit stops the service from within, and its view leaves the window manager.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(findWidget(wm));

        // The next widget opens where this one was left.
        Robolectric.buildService(WidgetWindow.class, started).create();
        // A new service on the same intent opens at the saved 40, 30.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) findWidget(wm).getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(30, params.y);
    }
}
