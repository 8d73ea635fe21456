/*
 * Turns location-service events into changes of detector state. It feeds each new fix to the car
 * and the detector, and plays voice reports when GPS is gained or lost. LocationService posts
 * codes to GPSHandler, which calls the notify methods here on its Looper thread. The location
 * service and the first-fix flag are static, so all instances share them.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

import android.location.Location;
import android.location.LocationManager;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Detector;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.Tools.SwipeService;

public class GPS {

    private Detector detector;
    /**
     * Static, so each call to setLocationManager replaces the service that getLocationService
     * returns.
     */
    private static LocationService location_service;

    private GPSHandler handler;

    /**
     * Cleared by the first notifyGPSAvailable. Until then, both the available and unavailable
     * reports stay silent.
     */
    private static boolean is_first_fix = true;

    public GPS(Detector detector) {

        this.handler = new GPSHandler(this);
        this.detector = detector;
    }

    /**
     * Building the service also sets up the platform listeners, and start() registers them.
     * Calling this again leaves the earlier service registered.
     */
    public GPS setLocationManager(LocationManager manager) {
        // Инициализируем местоположение
        GPS.location_service = new LocationService(manager, this.handler);
        // Старт прослушивателя GPS сигнала
        GPS.location_service.start();

        return this;
    }

    public LocationService getLocationService() {
        return GPS.location_service;
    }

    /**
     * Обработчик нового местоположения, посланного из LocationService.java
     *
     * @param location Location
     */
    public GPS notifyLocationChanged(Location location) {

        // A location that arrives after the database has loaded moves the detector from waiting
        // for the database to ready.
        if(this.detector.getState() == Detector.STATE_WAITING_FOR_DATABASE && this.detector.getDatabase().getData() != null) {
            detector.setState(Detector.STATE_READY);
        }

        // The location is stored on the car before the detector is notified, so the recognizer
        // reads the new position.
        detector.getCar().setLocation(location); // Setting current location
        detector.notifyCurrentCarPositionChanged(); // Calling detector recognizer

        return this;
    }

    public GPS notifyGPSAvailable() {

        // With no database yet, the detector waits for the database instead of becoming ready.
        this.detector.setState(this.detector.getDatabase().getData() == null ? Detector.STATE_WAITING_FOR_DATABASE : Detector.STATE_READY);

        // The report is checked before the flag is cleared, so the very first availability is
        // never announced.
        if (!GPS.is_first_fix && this.isGPSReportEnabled()) Application.getPlayer().play(Sound.GPS_AVAILABLE, BaseSoundPlayer.SOUND_VOICE);
        GPS.is_first_fix = false;

        return this;
    }

    public GPS notifyGPSUnavailable() {

        this.detector.setState(Detector.STATE_WAITING_FOR_GPS);


        // Called only while the app is in the background.
        if(Application.isInBackground(MainActivity.getContext())) {
            SwipeService.enable();
        }

        if (!GPS.is_first_fix && this.isGPSReportEnabled()) Application.getPlayer().play(Sound.GPS_UNAVAILABLE, BaseSoundPlayer.SOUND_VOICE);

        return this;
    }

    public GPS notifyGPSEnabled() {
        this.detector.setState(Detector.STATE_WAITING_FOR_GPS);
        return this;
    }

    public GPS notifyGPSDisabled() {

        this.detector.setState(Detector.STATE_CONNECTING_TO_GPS);
        return this;
    }

    private boolean isGPSReportEnabled() {

        String state = SoundSettings.getReportGpsState();
        CarEntity car = this.detector.getCar();

        return state.equals(SoundSettings.REPORT_STATE_ALWAYS) || (state.equals(SoundSettings.REPORT_STATE_IN_CAR) && car.getSpeed() >= Detector.MINIMAL_STATE_REPORT_SPEED);
    }
}
