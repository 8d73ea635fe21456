/*
 * Checks that the version check run by the main screen reacts to a server whose data has its
 * version line changed from 1.0 to 1.1: it opens the update dialog and plays the update sound. A
 * latch blocks the serial AsyncTask executor, so the stub server can be restarted with the edited
 * data before any queued request runs. Counting the latch down lets the queued work proceed.
 */
package quavino.net.antiradary.radarhunterlite.Model.Application;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import quavino.net.antiradary.radarhunterlite.Activity.Dialog.VersionUpdateDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.R;
import stubserver.RadarServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 15: the version check started with the main screen finds another version on the server. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    @Test
    public void anotherServerVersionOpensUpdateDialogWithItsSound() throws Exception {
        // The requests wait behind this task until the server and the sounds are ready.
        CountDownLatch hold = new CountDownLatch(1);
        // The task is queued before the app starts, so it is first on the serial executor. It
        // returns only when the latch is counted down or its thread is interrupted.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { hold.await(); } catch (InterruptedException ignored) { }
        });
        MainActivity main = AppRun.startApp();

        // The edited copy goes to a temporary file, so the shared stub data is not changed;
        // replace turns every "version\t1.0" in it into 1.1.
        Path data = Files.createTempFile("radar", ".tsv");
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.tsv")), StandardCharsets.UTF_8)
                .replace("version\t1.0", "version\t1.1").getBytes(StandardCharsets.UTF_8));
        // The old server is stopped first so the new one can bind the same port, which is taken
        // from SERVER_URL.
        AppRun.server.stop();
        AppRun.server = RadarServer.start(Uri.parse(main.getString(R.string.SERVER_URL)).getPort(), data.toString());

        ShadowSoundPool pool = AppRun.sounds();
        // While the latch is closed no check can have finished, so the sound must not have played
        // yet.
        assertFalse(pool.wasResourcePlayed(R.raw.en_update_available));

        hold.countDown();
        assertTrue(AppRun.await(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog));
        assertTrue(((Dialog) ShadowDialog.getLatestDialog()).isShowing());
        assertTrue(pool.wasResourcePlayed(R.raw.en_update_available));
        // The temporary file is removed only after every assertion has passed.
        Files.delete(data);
    }
}
