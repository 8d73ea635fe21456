/*
 * Location source for newer platforms. It requests GPS updates every second and turns each GNSS
 * satellite-status callback into an available or unavailable code for the handler. Availability
 * means some fix has been recorded and it is less than 10 s old.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

import android.location.GnssStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;

public class LocationServiceV25 implements ILocationService {

    private boolean is_gps_fixed = false;

    private LocationManager manager;

    private Handler mHandler;

    private long last_location_time = 0;

    public LocationServiceV25(LocationManager manager, Handler handler) {
        this.manager = manager;
        this.mHandler = handler;
    }

    public void start(LocationListener listener) {

        // Only the GPS provider is requested here, with a 1000 ms minimum interval and 0 minimum
        // distance.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener);
        manager.registerGnssStatusCallback(this.gnss_state_listener);
    }

    public void stop(LocationListener listener) {
        manager.removeUpdates(listener);
        manager.unregisterGnssStatusCallback(this.gnss_state_listener);
    }


    @Override
    public void setLastLocationTime(long time) {
        this.last_location_time = time;
    }

    /**
     * A single final callback object, so unregistering in stop matches the registration made in
     * start.
     */
    private final GnssStatus.Callback gnss_state_listener = new GnssStatus.Callback() {

        public void onSatelliteStatusChanged(GnssStatus status) {

            if (Application.isRunning()) {

                // Example: last fix 3 s ago gives 3000 < 10000, so GPS_AVAILABLE. With no fix
                // recorded yet, GPS_UNAVAILABLE is always sent.
                if (last_location_time != 0) {
                    is_gps_fixed = System.currentTimeMillis() - last_location_time < 10000;
                }
                mHandler.obtainMessage(!is_gps_fixed || last_location_time == 0 ? LocationService.GPS_UNAVAILABLE : LocationService.GPS_AVAILABLE).sendToTarget();
            }
        }

        // Sets the flag without posting anything; the next status callback recomputes it whenever
        // a fix time exists.
        public void onFirstFix(int ttffMillis) {

            if (Application.isRunning()) {
                is_gps_fixed = true;
            }
        }
    };
}
