/*
 * Runs the audible alert for alarms the detector passes in. append makes the first alarm current
 * and starts a worker thread; later ones go to a waiting list, and every alarm also queues a
 * spoken announcement. The worker plays queued announcements while paused, otherwise beeps for the
 * current alarm at an interval taken from its remaining time, and once isEnding holds it closes
 * the alarm with a success or failure sound and promotes the nearest waiting one. A Thread runs
 * only once, so the detector calls resetThread before it is reused.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ReportSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;

public class ActiveAlarm {

    /**
     * Distance in meters at or under which a closed alarm counts as successfully reached.
     */
    private static final int MINIMAL_SUCCESS_DISTANCE = 50; // 50 meters

    /**
     * Static, so it is shared by every ActiveAlarm instance, and volatile so reads from other
     * threads see the latest value.
     */
    public static volatile AlarmEntity active_alarm = null;
    private Detector detector;
    private ActiveThread activeThread = new ActiveThread();

    // The detector appends while the alert thread plays, so the lists are changed only under this
    // object's lock.
    private ArrayList<AlarmEntity> following_alarms = new ArrayList<>();
    /**
     * Alarms whose spoken announcement is still pending; the worker plays them in order, oldest
     * first.
     */
    private ArrayList<AlarmEntity> starting_alarms = new ArrayList<>();
    /**
     * When true the worker plays announcements instead of beeping.
     */
    private volatile boolean paused = false;
    private volatile boolean started = false;

    private int sensitivty_counter = 0;
    private int sensitivty_data_sum = 0;

    public ActiveAlarm(Detector detector) {
        this.detector = detector;
    }

    /**
     * Queues an announcement and pauses beeping so the worker speaks it on its next pass.
     */
    private synchronized void startAlarming(AlarmEntity alarm) {
        starting_alarms.add(alarm);
        paused = true;
    }

    /**
     * Called by the worker once isEnding holds: it pauses, plays the success sound when the
     * remaining distance is at most 50 m and the failure sound otherwise, tells the detector, then
     * promotes the next alarm.
     */
    private synchronized void stopAlarming() {
        if(active_alarm == null)
            return;

        paused = true;

        if(active_alarm.getDistance() <= MINIMAL_SUCCESS_DISTANCE) {
            Application.getPlayer().play(Sound.ALERT_SUCCESSFULLY_DONE, BaseSoundPlayer.SOUND_VOICE);
            detector.notifyAlarmSuccessfullyStopped(active_alarm);

        } else {
            Application.getPlayer().play(Sound.ALERT_UNSUCCESSFULLY_DONE, BaseSoundPlayer.SOUND_VOICE);
            detector.notifyAlarmUnsuccessfullyStopped(active_alarm);
        }

        // The nearest queued alarm becomes current. With none queued, active_alarm becomes null
        // and the loop ends once not paused. Announcements still queued keep it paused.
        if(following_alarms.size() != 0) {
            int index = getNearestAlarmIndex();
            active_alarm = following_alarms.get(index);

            following_alarms.remove(index);
            if(following_alarms.size() == 0) following_alarms.clear();

        } else {
            active_alarm = null;
            following_alarms.clear();
        }

        paused = starting_alarms.size() != 0;
    }

    /**
     * Returns false for an alarm that is already current or waiting, matched by id. The first
     * alarm starts the worker, which queues its own announcement; later ones are queued and
     * announced through startAlarming. Calling start on a thread that has already run throws
     * IllegalThreadStateException, which is why the detector resets the thread once a finished
     * worker leaves the queue empty.
     */
    public synchronized boolean append(AlarmEntity alarm) {
        if(!isExists(alarm)) {
            if(active_alarm == null) {
                active_alarm = alarm;
                activeThread.start();

            } else {
                following_alarms.add(alarm);
                startAlarming(alarm);
            }

            return true;
        }

        return false;
    }

    /**
     * Ends the current alarm when GPS is not ready, nothing is current or the car has no location.
     * Otherwise the alarm goes on only while its distance is non-zero and not growing and the
     * bearing to it lies inside the window built from the car heading minus and plus 25 degrees.
     */
    private boolean isEnding() {
        if(detector.getState() == Detector.STATE_WAITING_FOR_GPS || detector.getState() == Detector.STATE_CONNECTING_TO_GPS)
            return true;

        CarEntity car = detector.getCar();
        if(active_alarm == null || car.getLocation() == null)
            return true;


        boolean approaching = (active_alarm.getDistance() != 0 && active_alarm.getDistance() <= active_alarm.getPreviousDistance());

        int CAR_TO_ALARM = (int) Coords.getFixedAngle(car.getLocation().bearingTo(active_alarm.getLocation()));
        int CA_A = (int) Coords.getFixedAngle(car.getAngle() - 25);
        int CA_B = (int) Coords.getFixedAngle(car.getAngle() + 25);

        return !(approaching && Coords.angle_between(CAR_TO_ALARM, CA_A, CA_B));
    }

    public synchronized boolean isEmpty() {
        return (active_alarm == null && following_alarms.size() == 0);
    }
    public boolean isStarted() { return started; }

    public void resetThread() {
        activeThread = new ActiveThread();
    }

    private class ActiveThread extends Thread implements Runnable {
        @Override
        public void run() {
            int duration;
            started = true;

            try {
                startAlarming(active_alarm);

                // The loop ends when the report setting is off, the app is exiting, or nothing is
                // paused and no alarm is current; the sleeps make these checks periodic.
                while(ReportSettings.isIncreaseReportIntensityAllowed() && Application.isRunning() && (paused || active_alarm != null)) {
                    if(paused) {
                        Thread.sleep(100);

                        if(starting_alarms.size() != 0) {
                            // Each sound is followed by a sleep of the value play returns plus 500
                            // ms, so the header and the alarm-type sound do not overlap.
                            Thread.sleep(500 + Application.getPlayer().play(Sound.ALERT_STARTED, BaseSoundPlayer.SOUND_VOICE));
                            Thread.sleep(500 + Application.getPlayer().play(starting_alarms.get(0).getTypeSound(), BaseSoundPlayer.SOUND_VOICE));

                            // Removal and unpausing happen under the lock, so an append between
                            // them can neither lose its announcement nor have its pause undone.
                            synchronized (ActiveAlarm.this) {
                                starting_alarms.remove(0);
                                if(starting_alarms.size() == 0)
                                    paused = false;
                            }
                        }

                    } else {
                        // One beep for the current alarm, then a wait of the longer of the sound
                        // length and the sensitivity interval, so the beeps come faster as the
                        // remaining time shrinks.
                        duration = Application.getPlayer().play(active_alarm.getAlertSound(), BaseSoundPlayer.SOUND_BEEP);

                        int sensitivity = getSensitivty();
                        sensitivty_counter++;
                        sensitivty_data_sum += sensitivity;

                        Thread.sleep((duration > sensitivity) ? duration : sensitivity);
                        if(isEnding()) stopAlarming();
                    }
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Beep interval in ms: the remaining time to the alarm times 50, so a remaining time of 20
     * gives 1000 ms. With no car location it is 0, and the sound length alone sets the wait.
     */
    private int getSensitivty() {
        CarEntity car = detector.getCar();

        if(car.getLocation() == null) return 0;

        int R = Coords.getDistance(car.getLocation(), active_alarm.getLocation());
        int TRRM = Coords.getRemainingTime(R, car.getOriginalSpeed());

        return TRRM*50;
    }

    /**
     * Matches by id against the waiting list and the current alarm; append holds the object lock
     * while calling it.
     */
    private boolean isExists(AlarmEntity alarm) {
        for(AlarmEntity ae: following_alarms) {
            if(ae.getId() == alarm.getId())
                return true;
        }

        return active_alarm != null && active_alarm.getId() == alarm.getId();
    }

    /**
     * Returns the index of the waiting alarm with the smallest distance; the >= test lets a later
     * tie win, so distances 300, 120, 120 give index 2. If every alarm is beyond
     * MAX_ALARM_DISTANCE, index 0 is returned.
     */
    private int getNearestAlarmIndex() {
        if(following_alarms.size() == 1) return 0;

        int minimal_distance = Detector.MAX_ALARM_DISTANCE;
        int nearest_index = 0;
        int actual_index = 0;

        for(AlarmEntity ae: following_alarms) {
            if(minimal_distance >= ae.getDistance()) {
                minimal_distance = ae.getDistance();
                nearest_index = actual_index;
            }

            actual_index++;
        }

        return nearest_index;
    }

}
