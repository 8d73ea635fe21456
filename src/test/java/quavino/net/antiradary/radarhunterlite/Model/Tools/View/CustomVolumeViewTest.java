/*
 * Checks the on-screen volume bar that the hardware volume keys drive: each press steps the app's
 * sound setting by one, the bar shows the new level, and both stay within 0 to 10. The bar appears
 * on a change and hides after a quiet period that each new press starts again.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View;

import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomVolumeViewTest {

    private MainActivity main;

    /**
     * Each press is a down then an up event; the looper runs afterwards so that work the keys
     * posted to the main thread is done before the caller asserts.
     */
    private void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void volumeKeysStepTheAppVolumeWithinZeroToTenOnTheBar() throws Exception {
        main = AppRun.startApp();
        SeekBar bar = main.findViewById(R.id.sb_volume_ui);
        assertEquals(5, SoundSettings.getVolume());
        assertEquals(View.GONE, bar.getVisibility());

        // Seven presses from 5 would reach 12; the 10 checked below shows the top clamp.
        press(KeyEvent.KEYCODE_VOLUME_UP, 7);
        assertEquals(10, SoundSettings.getVolume());
        assertEquals(10, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar hides two seconds after the last change.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        press(KeyEvent.KEYCODE_VOLUME_DOWN, 1);
        // At 3800 ms the bar is still shown because the press at 1900 ms started the two-second
        // count again; 200 ms later, 2100 ms after that press, it is gone.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(9, SoundSettings.getVolume());

        // Ten presses down from 9 would reach -1; both the setting and the bar stop at 0.
        press(KeyEvent.KEYCODE_VOLUME_DOWN, 10);
        assertEquals(0, SoundSettings.getVolume());
        assertEquals(0, bar.getProgress());
    }
}
