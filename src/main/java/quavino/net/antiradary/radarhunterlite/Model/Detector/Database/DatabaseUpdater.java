/*
 * Timer that, while started, asks the server for the alarms around the car's current or last known
 * location about once a minute. Database starts and stops it through verifyUpdater, and replies
 * arrive on the handler passed in.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.Database;

import android.location.Location;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Detector;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;

public class DatabaseUpdater extends Timer {

    /**
     * Time of the last request sent. It survives stop and start, so restarting within the throttle
     * window sends nothing until the window has passed.
     */
    private long last_update_time = 0;

    private Detector detector;
    private TimerTask task;
    private Handler handler;

    public DatabaseUpdater(Detector detector, Handler handler) {
        this.detector = detector;
        this.handler = handler;
    }

    /**
     * Старт обновления базы данных
     *
     * @return true - удалось запустить, false - нет
     */
    public boolean start() {
        if (this.task != null) {
            return false;
        } else {
            // Runs on the Timer's background thread. The request itself is handed to Server, and
            // its reply comes back through the handler.
            this.task = new TimerTask() {
                @Override
                public void run() {

                    if (Application.isRunning()) {
                        CarEntity car = detector.getCar();
                        Location tmp_location;
                        // Falls back to the previous location so a request can still go out while
                        // the current fix is missing.
                        if(car.getLocation()==null) {
                            tmp_location = car.getPreviousLocation();
                        } else {
                            tmp_location = car.getLocation();
                        }

                        // Allows one request per UPDATE_TIMEOUT minus one second. The slack lets a
                        // tick that fires slightly early still pass. Example: last request at
                        // 100000 ms; a tick at 159500 passes because 159000 ≤ 159500.
                        if ((last_update_time == 0 || last_update_time + Database.UPDATE_TIMEOUT - 1000 <= System.currentTimeMillis()) && tmp_location != null) {
                                last_update_time = System.currentTimeMillis();
                                Server.sendAroundRequest(handler, tmp_location);
                        }

                    }
                }
            };

            // The first run comes after 1 ms, then every UPDATE_TIMEOUT ms.
            this.schedule(this.task, 1, Database.UPDATE_TIMEOUT);

            return true;
        }
    }

    /**
     * Проверка на стартованость обновления БД
     * @return boolean
     */
    public boolean isStarted() {

        return this.task != null;
    }

    /**
     * Остановить обновление в БД
     * @return boolean
     */
    public boolean stop() {

        // A cancelled TimerTask cannot be scheduled again, so the task is dropped and start builds
        // a new one. The Timer itself keeps running.
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
            return true;
        }

        return false;
    }
}
