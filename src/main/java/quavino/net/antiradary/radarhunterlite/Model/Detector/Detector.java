/*
 * Ties the car state, alarm database, GPS module and audible alert together and reports to the
 * main activity. Each car position update refreshes the car info, recalculates alarm distances and
 * checks the database updater, and once data is loaded shows the nearest alarms and checks which
 * ones to announce. Alarms that pass the type, timing and direction checks go to ActiveAlarm,
 * whose success or failure callbacks come back here to open a score dialog or update the activity.
 * The state is pushed to the activity on every change and read by ActiveAlarm to stop alerts while
 * GPS is not ready.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.ScoreDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Database.Database;
import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.GPS;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ReportSettings;

public class Detector {

    /* Detector limits */
    public static final int MAX_ALARM_DISTANCE = 25000; // Maximal distance (meters)
    public static final int MAX_NEAREST_ALARMS = 5;     // Maximal nearest alerts around

    /* Detection values */
    public static final int MINIMAL_DATABASE_UPDATER_SPEED = 10; // Database updater activation
    public static final int MINIMAL_RECALCULATING_SPEED = 5; // Recalculating alarms distance activation

    public static final int MINIMAL_STATE_REPORT_SPEED = 13;  // Minimal speed for detection state reporting
    public static final int MINIMAL_DETECTION_SPEED = 13;      // Minimal speed for alerts reporting (Car angle need)

    /* Detector activity */
    private MainActivity activity;

    /* Detector settings */
    public static final int STATE_CONNECTING_TO_GPS = 0;
    public static final int STATE_WAITING_FOR_GPS = 1;
    public static final int STATE_WAITING_FOR_DATABASE = 2;
    public static final int STATE_READY = 3;
    /**
     * Starts at WAITING_FOR_GPS; this state and CONNECTING_TO_GPS both make ActiveAlarm end the
     * current alert.
     */
    private int STATE = STATE_WAITING_FOR_GPS; // Default value;

    /* Detector classes */
    private CarEntity car = new CarEntity();
    /**
     * These helpers receive this during field initialization, before the constructor assigns
     * activity.
     */
    private Database database = new Database(this);
    private GPS gps_module = new GPS(this);
    private ActiveAlarm active_alarm = new ActiveAlarm(this);

    /* Detector methods */
    public Detector(MainActivity activity) {
        this.activity = activity;
        gps_module.setLocationManager((LocationManager)activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * Casts to MainActivity, so passing any other Activity throws ClassCastException; returns this
     * for chaining.
     */
    public Detector setActivity(Activity activity) {
        this.activity = (MainActivity)activity;
        return this;
    }

    /**
     * Distances are recalculated before the nearest list and the alert checks, so both use the new
     * position; without loaded data only the car info and updater steps run.
     */
    public void notifyCurrentCarPositionChanged() {
        activity.setCarInfo(car);

        database.recalculateDistances(false);
        database.verifyUpdater();

        if(database.getData() != null) {
            activity.setAlarms(database.getNearestAlarms());
            verifyDatabaseAlarms();
        }
    }

    private void verifyDatabaseAlarms() {
        ArrayList<AlarmEntity> alarms = database.getAlarms();
        // The heading is refreshed only at detection speed, where movement gives a usable
        // direction; below it updateAngle is not called.
        if(car.getSpeed() >= Detector.MINIMAL_DETECTION_SPEED) car.updateAngle();
        activity.notifyDetectionStateUpdated();

        /* Notify alarms */
        if(car.getSpeed() >= Detector.MINIMAL_DETECTION_SPEED && alarms.size() != 0) {
            for (AlarmEntity alarm : database.getData()) {
                int RMTIME = Coords.getRemainingTime(alarm.getDistance(), car.getOriginalSpeed());

                if (ReportSettings.isAllowedReportType(alarm.getType()) && RMTIME <= ReportSettings.getNotifyInAdvance() && Coords.isIntersect(alarm, car)) {
                    // A worker that has run and left nothing current or waiting cannot be started
                    // again, so a fresh thread is made before append may start it.
                    if(active_alarm.isStarted() && active_alarm.isEmpty())
                        active_alarm.resetThread();

                    // append returns false for alarms already current or waiting, so each alarm is
                    // marked and announced to the activity only once per alert.
                    if(active_alarm.append(alarm)) {
                        alarm.setAnimated(false);
                        alarm.setActive(true);

                        activity.notifyAlertStarted(alarm);
                    }
                }
            }
        }
        /* \Notify alarms */

    }

    /**
     * Detection counts as active only when the state is ready and the speed is at least 13, the
     * same speed that gates alerts.
     */
    public boolean isDetectionActive() {
        return STATE == STATE_READY && car.getSpeed() >= Detector.MINIMAL_DETECTION_SPEED;
    }

    public int getAroundAlarmsCount() {
        return database.getAlarms().size();
    }

    /**
     * Reached from stopAlarming on ActiveAlarm's worker thread: a reached alarm opens a score
     * dialog with the server handler before the activity is told.
     */
    public void notifyAlarmSuccessfullyStopped(AlarmEntity alarm) {
        BaseActivity.openDialog(new ScoreDialog().setAlarm(alarm).setHandler(activity.getServerHandler()));
        activity.notifyAlertStopped(alarm);
    }
    public void notifyAlarmUnsuccessfullyStopped(AlarmEntity alarm) {
        activity.notifyAlertStopped(alarm);
    }

    /* Settings */
    public void setState(int state) {
        // Every change is forwarded to the activity so the displayed state matches.
        STATE = state;
        activity.setDetectorState(STATE);
    }
    public int getState() { return STATE; }
    /* \Settings */

    /* Detection models */
    public CarEntity getCar() { return car; }
    public Database getDatabase() { return database; }
    public GPS getGPS() { return gps_module; }
    /* \Detection models */

}
