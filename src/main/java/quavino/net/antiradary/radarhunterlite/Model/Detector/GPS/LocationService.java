/*
 * Wraps Android location updates and satellite status into one stream of codes for GPSHandler. The
 * constructor picks one platform-specific service by SDK level. Satellite status arrives through
 * gps_state_handler, and provider and location changes through location_listener. Both paths check
 * GPS_STATE so that only real state changes are forwarded, while every location is forwarded as
 * GPS_CHANGED.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;

public class LocationService {

    /**
     * @var int
     * GPS статусы в GPSHandler.handleMessage()
     */
    public static final int GPS_AVAILABLE   = 1;
    /**
     * Shared message codes used by the platform services, gps_state_handler and GPSHandler.
     */
    public static final int GPS_UNAVAILABLE = 0;
    public static final int GPS_ENABLED     = 2;
    public static final int GPS_DISABLED    = 3;
    public static final int GPS_CHANGED     = 4;

    /**
     * @var int GPS статус
     */
    private int GPS_STATE = GPS_DISABLED;

    /**
     * @var LocationServiceV24
     */
    private LocationServiceV24 serviceV24;

    private LocationServiceV25 serviceV25;

    /**
     * @var GPSHandler
     */
    private Handler mHandler;


    /**
     * Last location seen while the application was running; null until the first fix.
     */
    private Location last_location;


    /**
     * Field initializers run before this body, so gps_state_handler and location_listener already
     * exist when they are used here.
     */
    public LocationService(LocationManager manager, Handler callback) {

        mHandler = callback;

        // Exactly one of serviceV24 and serviceV25 is non-null. Every later branch chooses between
        // them by testing serviceV24 == null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            serviceV25 = new LocationServiceV25(manager, gps_state_handler);
        } else {
            serviceV24 = new LocationServiceV24(manager, gps_state_handler);
        }
    }

    /**
     * @var LocationListener
     */
    private final LocationListener location_listener = new LocationListener() {

        /**
         * Обработчик поиска местоположения
         * В случае, если метод запустился, значит, GPS есть и он работает
         * В обработчике нужно сказать, что GPS доступен
         *
         * @param location Location
         */

        public void onLocationChanged(Location location) {
            if (location != null && Application.isRunning()) {
                // The fix time is recorded in the active service, whose satellite callback treats
                // a fix older than 10 s as lost.
                last_location = location;

                if(serviceV24 == null) {
                    serviceV25.setLastLocationTime(System.currentTimeMillis());
                } else {
                    serviceV24.setLastLocationTime(System.currentTimeMillis());
                }


                // Сообщаем о доступности GPS, если состояние ещё не было "доступен"
                if (GPS_STATE != GPS_AVAILABLE) {
                    // GPS_AVAILABLE is posted before GPS_CHANGED on the same queue, so GPS updates
                    // the detector state before the location is processed.
                    GPS_STATE = GPS_AVAILABLE;
                    mHandler.obtainMessage(GPS_AVAILABLE).sendToTarget();
                }
                // Sent for every location, even when the state did not change.
                mHandler.obtainMessage(GPS_CHANGED, location).sendToTarget();
            }
        }

        /**
         * Местоположение появилось
         *
         * @param provider String
         */
        public void onProviderEnabled(String provider) {

            // Example: two enable callbacks in a row forward one GPS_ENABLED; a later disable
            // moves GPS_STATE on and is forwarded.
            if (Application.isRunning() && GPS_STATE != GPS_ENABLED) {
                GPS_STATE = GPS_ENABLED;
                mHandler.obtainMessage(GPS_ENABLED).sendToTarget();
            }
        }

        /**
         * Местоположение отключено
         *
         * @param provider String
         */
        public void onProviderDisabled(String provider) {

            if (Application.isRunning() && GPS_STATE != GPS_DISABLED) {
                GPS_STATE = GPS_DISABLED;
                mHandler.obtainMessage(GPS_DISABLED).sendToTarget();
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    /**
     * gps_state_handler Обработчик изменений состояния GPS
     */
    private Handler gps_state_handler = new Handler() {

        public void handleMessage(Message msg) {

            // Example: with GPS_STATE already AVAILABLE, repeated satellite-status reports of
            // availability send nothing, and the first report of unavailability sends one
            // GPS_UNAVAILABLE.
            if (Application.isRunning()) {
                switch (msg.what) {
                    case LocationService.GPS_AVAILABLE:
                        if (GPS_STATE != GPS_AVAILABLE) {
                            GPS_STATE = GPS_AVAILABLE;
                            mHandler.obtainMessage(GPS_AVAILABLE).sendToTarget();
                        }
                        break;
                    case LocationService.GPS_UNAVAILABLE:
                        if (GPS_STATE != GPS_UNAVAILABLE) {
                            GPS_STATE = GPS_UNAVAILABLE;
                            mHandler.obtainMessage(GPS_UNAVAILABLE).sendToTarget();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Старт сервиса и начало работы с GPS
     * после инициализации пользования GPS
     */
    public void start() {
        // start and stop pass the same listener object, so stop unregisters exactly what start
        // registered.
        if (serviceV24 == null) {
            serviceV25.start(this.location_listener);
        } else {
            serviceV24.start(this.location_listener);
        }
    }

    /**
     * Остановка сервиса
     */
    public void stop() {

        if (serviceV24 == null) {
            serviceV25.stop(this.location_listener);
        } else {
            serviceV24.stop(this.location_listener);
        }
    }
    /**
     * получение последней локации
     */
    public Location getLocation() {
        return last_location;
    }
}
