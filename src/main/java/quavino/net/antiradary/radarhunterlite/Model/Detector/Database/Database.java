/*
 * Keeps the list of alarms received from the server and the car's distance to each one, and drives
 * when the periodic server request runs. Server replies reach setData or notifyErrorAttempt
 * through the ServerHandler built here. recalculateDistances refreshes each alarm's distance from
 * the car's location and re-sorts the list nearest first. getAlarms and getNearestAlarms read that
 * sorted list. verifyUpdater starts or stops the DatabaseUpdater timer depending on the car's
 * speed and the detector state.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Detector;
import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;

public class Database {

    /**
     * Period of the updater's timer in milliseconds; DatabaseUpdater also uses it, minus 1000, as
     * the minimum gap between two requests.
     */
    public static final int UPDATE_TIMEOUT = 60000;
    /**
     * Number of failed server replies counted before the voice alert plays; the counter then
     * starts again from zero.
     */
    public static final int MAX_ATTEMPTS = 3;

    private Detector detector;

    private DatabaseUpdater updater;
    private int error_connection_attempts = 0;

    /**
     * Зарегистрированные засечки
     */
    private ArrayList<AlarmEntity> data;

    /**
     * Receives server replies on its Looper thread and feeds them back into setData and
     * notifyErrorAttempt.
     */
    private ServerHandler server_handler;

    /**
     * The handler is built first because the updater needs it as the target for replies to the
     * requests it sends.
     */
    public Database(Detector detector) {

        this.server_handler = new ServerHandler(this);
        this.updater = new DatabaseUpdater(detector, this.server_handler);
        this.detector = detector;
    }

    public ServerHandler getServerHandler() {
        return this.server_handler;
    }

    /**
     * @return ArrayList получение массива ближайших засеков
     */
    public ArrayList<AlarmEntity> getNearestAlarms() {

        // The result keeps getAlarms' order, which is nearest first after sort(). With five alarms
        // in range and a limit of 3, the three closest are returned.
        ArrayList<AlarmEntity> alarms = new ArrayList<>();
        ArrayList<AlarmEntity> dbs = this.getAlarms();

        for (int i = 0; i < dbs.size(); i++) {
            if (i < Detector.MAX_NEAREST_ALARMS) alarms.add(dbs.get(i));
            else break;
        }

        return alarms;
    }

    /**
     * Получение массива засекаемых
     */
    public ArrayList<AlarmEntity> getAlarms() {

        ArrayList<AlarmEntity> alarms;

        if (this.data == null) {
            alarms = new ArrayList<>();
        } else {
            alarms = new ArrayList<>();
            // Loops over a shallow copy, so later changes to the list do not affect this loop; the
            // AlarmEntity objects are still shared with data.
            ArrayList<AlarmEntity> or_db = (ArrayList<AlarmEntity>) this.data.clone();

            for (AlarmEntity alarm : or_db) {
                // Compares the distance stored by the last recalculateDistances call, not a live
                // one.
                if (alarm.getDistance() <= Detector.MAX_ALARM_DISTANCE) {
                    alarms.add(alarm);
                }
            }
        }

        return alarms;
    }

    public void verifyUpdater() {

        // Below the minimum speed the timer is stopped, unless the detector is still waiting for
        // its first database, in which case requests continue even when parked. At or above that
        // speed the timer is started if it is not already running.
        if (this.detector.getCar().getSpeed() < Detector.MINIMAL_DATABASE_UPDATER_SPEED && this.detector.getState() != Detector.STATE_WAITING_FOR_DATABASE) {
            if (this.updater.isStarted()) {
                this.updater.stop();
            }
        } else if (!this.updater.isStarted()) {
            this.updater.start();
        }
    }

    public void recalculateDistances(boolean force) {
        CarEntity car = this.detector.getCar();

        // && binds tighter than ||, so force bypasses only the non-empty and speed checks; data
        // and a car location are always required. Example: a non-empty list below
        // MINIMAL_RECALCULATING_SPEED is recalculated only when force is true.
        if (data != null && car.getLocation() != null && (data.size() != 0 && car.getSpeed() >= Detector.MINIMAL_RECALCULATING_SPEED || force)) {
            // Updating every elements of active suspicious detectors
            for (AlarmEntity alarm : data) {
                alarm.setDistance(Coords.getDistance(car.getLocation(), alarm.getLocation()));
            }

            // Re-sorting after each recalculation keeps the list in the nearest-first order that
            // getNearestAlarms depends on.
            sort();
        }
    }

    /**
     * @param alarms ArrayList
     */
    public void update(ArrayList<AlarmEntity> alarms) {

        if (this.data == null) {
            this.data = new ArrayList<AlarmEntity>();
        }

        // Each incoming alarm whose id matches an old one takes over its last computed distance,
        // so it has a usable value until the next recalculation.
        for (AlarmEntity e1 : alarms) {
            for (AlarmEntity e2 : this.data) {
                if (e2.getId() == e1.getId()) {
                    e1.setDistance(e2.getDistance());
                }
            }
        }

        if (this.data.size() == 0) this.data.clear();

        for (AlarmEntity alarm : alarms) {
            this.data.add(alarm);
        }
    }

    /**
     * Сортировка засечек по расстоянию
     */
    public void sort() {
        if (this.data != null && this.data.size() >= 2) {
            Collections.sort(this.data, new Comparator<AlarmEntity>() {
                @Override
                public int compare(AlarmEntity p1, AlarmEntity p2) {
                    return p1.getDistance() - p2.getDistance();
                }
            });
        }
    }

    /**
     * On the first reply the list is stored and distances are computed at once with force=true.
     * Later replies go through update, which copies the old distances onto matching ids.
     */
    public Database setData(ArrayList<AlarmEntity> data) {
        if (this.data == null) {
            this.data = data;
            this.recalculateDistances(true);
        } else {
            this.update(data);
        }

        // In both branches the incoming list ends up as data.
        this.data = data;
        return this;
    }

    public ArrayList<AlarmEntity> getData() {
        return this.data;
    }

    /**
     * Example: three failures in a row reach MAX_ATTEMPTS, the voice alert plays if net reports
     * are enabled, and the counter goes back to 0.
     */
    public Database notifyErrorAttempt() {
        this.error_connection_attempts++;

        if (this.error_connection_attempts >= Database.MAX_ATTEMPTS) {
            if (this.isNetReportEnabled()) Application.getPlayer().play(Sound.DATABASE_ERROR, BaseSoundPlayer.SOUND_VOICE);
            this.error_connection_attempts = 0;
        }

        return this;
    }

    private boolean isNetReportEnabled() {

        String state = SoundSettings.getReportNetState();
        CarEntity car = this.detector.getCar();

        // "always" reports at any speed; "in car" reports only at or above
        // MINIMAL_STATE_REPORT_SPEED; any other setting stays silent.
        return state.equals(SoundSettings.REPORT_STATE_ALWAYS) || (state.equals(SoundSettings.REPORT_STATE_IN_CAR) && car.getSpeed() >= Detector.MINIMAL_STATE_REPORT_SPEED);
    }
}
