/*
 * Runs the database updater against the stub server, then with the server stopped, and checks when
 * the database error sound plays. The private updater and its counters are reached by reflection.
 * askAgain rewinds last_update_time, stops and restarts the car so the updater asks again, and
 * then waits until error_connection_attempts shows the failed attempt.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.Database;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdaterTest {

    @Test
    public void alarmsAroundComeSortedAndEveryThirdFailurePlaysTheDatabaseError() throws Exception {
        AppRun.startApp();
        ShadowSoundPool pool = AppRun.sounds();
        Database db = MainActivity.getDetector().getDatabase();

        AppRun.drive(50.08, 14.400, 20, 90);
        // The first fix at 20 m/s makes the updater load the data; the test waits until it is set.
        assertTrue(AppRun.await(() -> db.getData() != null));
        AppRun.drive(50.08, 14.40028, 20, 90);
        List<Integer> ids = new ArrayList<>();
        for (AlarmEntity alarm : db.getData()) ids.add(alarm.getId());
        // After a fix about 20 m further east, the seven alarms come sorted by distance, with id 7
        // between 3 and 4.
        assertEquals(Arrays.asList(1, 2, 3, 7, 4, 6, 5), ids); // Brno is not around

        AppRun.server.stop();
        // Each failed request adds one attempt. The expected counts 1, 2, 0 show the counter going
        // back to zero on the third failure, which is when the error sound plays.
        askAgain(db, 1);
        askAgain(db, 2);
        assertFalse(pool.wasResourcePlayed(R.raw.en_database_error));
        askAgain(db, 0);
        assertTrue(AppRun.await(() -> pool.wasResourcePlayed(R.raw.en_database_error)));

        // With net state reporting set to never, another round of three failures leaves the sound
        // count at one.
        SoundSettings.setReportNetState(SoundSettings.REPORT_STATE_NEVER);
        for (int count : new int[]{1, 2, 0}) askAgain(db, count);
        assertEquals(1, pool.getResourcePlaybacks(R.raw.en_database_error).size());
    }

    /**
     * A minute later (the updater reads the real clock) the car stops, which stops the updater, and moves on,
     * which starts it: it asks at once. Waits until the failed attempt is counted.
     */
    private static void askAgain(Database db, int attempts) throws InterruptedException {
        DatabaseUpdater updater = getField(db, "updater");
        // Moving the stored time back by UPDATE_TIMEOUT makes the next start see the timeout as
        // already elapsed, without waiting for it.
        setField(updater, "last_update_time", (long) getField(updater, "last_update_time") - Database.UPDATE_TIMEOUT);
        // Speed 0 stops the updater, which the next line checks before the restart.
        AppRun.drive(50.08, 14.40028, 0, 90);
        assertFalse(updater.isStarted());
        AppRun.drive(50.08, 14.40028, 20, 90);
        assertTrue(AppRun.await(() -> (int) getField(db, "error_connection_attempts") == attempts));
    }
}
