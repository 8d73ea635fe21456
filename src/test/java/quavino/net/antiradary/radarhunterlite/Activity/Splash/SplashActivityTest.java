package quavino.net.antiradary.radarhunterlite.Activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void grantedStartOpensMainShowingDetectorState() throws Exception {
        MainActivity main = AppRun.startApp();
        assertEquals(main.getString(R.string.DETECTOR_STATE_CONNECTING_TO_GPS), AppRun.text(main, R.id.tv_state));
    }
}
