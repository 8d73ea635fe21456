/*
 * Sends a version check request to the server right after start and then every 15 minutes on the
 * Timer's own background thread, passing the caller's Handler along. The task is static, so start
 * and stop act on one shared schedule, and start refuses while a task is set.
 */
package quavino.net.antiradary.radarhunterlite.Model.Application;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import quavino.net.antiradary.radarhunterlite.Model.Server.Server;

public class VersionChecker extends Timer {
    private static final int TIMEOUT = 15*60*1000; /* update each 15 min */
    private static TimerTask task = null;

    public boolean start(final Handler handler) {
        if(task != null) {
            return false;
        }

        /* Start */
        task = new TimerTask() {
            @Override
            public void run() {
                Server.sendVersionCheckRequest(handler);
            }
        };

        // A 1 ms delay runs the first check almost at once; Timer.schedule with a period is
        // fixed-delay, so each run is timed from when the previous one actually started.
        schedule(task, 1, TIMEOUT);
        return true;
    }

    public boolean stop() {
        if(task != null) {
            // Only the task is cancelled, not the Timer, so a later start can schedule a new task
            // on the same timer.
            task.cancel();
            task = null;
            return true;
        }

        return false;
    }
}
