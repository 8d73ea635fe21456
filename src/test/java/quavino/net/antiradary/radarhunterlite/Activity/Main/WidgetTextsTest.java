package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Detector.ActiveAlarm;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The floating widget's texts read whole at the size its service gives the window, on an English device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTextsTest {

    protected String language = "en";
    private View widget;

    private String text(int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Lays the widget out at the window's size: each text breaks only between words and ends inside the window. */
    private void assertReadsWhole() {
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) widget.getLayoutParams();
        widget.measure(View.MeasureSpec.makeMeasureSpec(window.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.height, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, window.width, window.height);
        for (int id : new int[]{R.id.textView10, R.id.tv_speed}) {
            TextView view = widget.findViewById(id);
            Layout lines = view.getLayout();
            for (int i = 1; i < lines.getLineCount(); i++)
                assertEquals(view.getText() + " breaks inside a word", ' ', view.getText().charAt(lines.getLineStart(i) - 1));
            int bottom = view.getBottom();
            for (View parent = (View) view.getParent(); parent != widget; parent = (View) parent.getParent())
                bottom += parent.getTop();
            assertTrue(view.getText() + " ends below the window", bottom <= window.height);
        }
    }

    @Test
    public void textsReadWholeWhileWaitingReadyAndAlarmed() throws Exception {
        // The first start takes the app's language from the device's.
        Locale.setDefault(new Locale(language));
        MainActivity main = AppRun.startApp();
        Robolectric.buildService(WidgetWindow.class, new Intent(main, WidgetWindow.class)).create();
        widget = WidgetWindowTest.findWidget((WindowManager) main.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(AppRun.await(() -> text(R.id.textView10).equals(main.getString(R.string.WIDGET_WAITING))));
        assertReadsWhole();

        AppRun.drive(50.0800, 14.4000, 20, 90);
        assertTrue(AppRun.await(() -> MainActivity.getDetector().getDatabase().getData() != null));
        AppRun.drive(50.0800, 14.40028, 20, 90);
        assertTrue(AppRun.await(() -> text(R.id.textView10).equals("7 " + main.getString(R.string.APPS_CATEGORY_REPORTSN))));
        assertReadsWhole();

        // Past the radar, the laser and the patrol of the test road, 65 m beside it, so each alarm ends
        // without a score dialog: each alarm's type name.
        Set<String> shown = new HashSet<>();
        for (double lng = 14.4010; lng < 14.46; lng += 0.0007) {
            AppRun.drive(50.0806, lng, 50, 90);
            AlarmEntity alarm = ActiveAlarm.active_alarm;
            if (alarm != null && shown.add(alarm.getType())) {
                String name = main.getString(alarm.getTranslatedType());
                assertTrue(AppRun.await(() -> text(R.id.textView10).equals(name)));
                assertReadsWhole();
            }
            // The alert thread speaks and beeps in real time: an alarm the car has passed ends before the next fix.
            if (alarm != null && alarm.getLongitude() < lng) AppRun.waitFor(() -> ActiveAlarm.active_alarm != alarm);
        }
        assertEquals(3, shown.size());
    }
}
