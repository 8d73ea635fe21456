/*
 * Older-platform location source. It requests location updates from the GPS provider, or from the
 * network provider if GPS is absent, and turns GpsStatus events into available or unavailable
 * codes for the handler. A fix counts as current for 10 s after the time LocationService last
 * recorded.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;

public class LocationServiceV24 implements ILocationService {

    /**
     * Minimum time in milliseconds between location updates; the minimum distance is 0.
     */
    private static final int LOCATION_REQUEST_TIMEOUT = 1000;

    private boolean is_gps_fixed = false;

    private LocationManager manager;

    private Handler mHandler;

    private long last_location_time = 0;

    private GpsStatus.Listener status_listener;

    public LocationServiceV24(LocationManager manager, Handler handler) {

        this.manager = manager;
        this.mHandler = handler;

    }

    public void start(LocationListener listener) {
        // Only one provider is requested. If neither exists, no updates come, but the status
        // listener is still added.
        if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            // Есть локация GPS или сеть
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_REQUEST_TIMEOUT, 0, listener);
        } else if (manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_REQUEST_TIMEOUT, 0, listener);
        }

        // A new listener object is created on each call; stop() removes it again.
        manager.addGpsStatusListener(status_listener = new GPSStateListener());
    }

    /**
     * Removes the listener passed in and the status listener saved by the last start.
     */
    public void stop(LocationListener listener) {
        manager.removeUpdates(listener);
        manager.removeGpsStatusListener(status_listener);
    }

    @Override
    public void setLastLocationTime(long time) {
        this.last_location_time = time;
    }

    /**
     * @var Listener
     */
    private class GPSStateListener implements GpsStatus.Listener {

        @Override
        public void onGpsStatusChanged(int event) {

            if (Application.isRunning()) {
                switch (event) {
                    // First fix posts nothing; it only reaches the assignment below the switch.
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        // Until some location has been recorded, the time stays 0 and the result
                        // is always GPS_UNAVAILABLE. Example: a fix 12 s old gives 12000 < 10000,
                        // false, so GPS_UNAVAILABLE.
                        if (last_location_time != 0) {
                            is_gps_fixed = System.currentTimeMillis() - last_location_time < 10000;
                        }
                        mHandler.obtainMessage(is_gps_fixed && last_location_time != 0 ? LocationService.GPS_AVAILABLE : LocationService.GPS_UNAVAILABLE).sendToTarget();
                        break;
                    default:
                        return;
                }
                // Only the first-fix and satellite-status events reach here
                is_gps_fixed = true;
            }
        }
    }
}
