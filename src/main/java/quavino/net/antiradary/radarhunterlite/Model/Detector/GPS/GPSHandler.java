/*
 * Dispatches the codes posted by LocationService to the matching GPS notify method on this
 * handler's Looper thread. Messages that arrive while the application is not running are dropped.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;

public class GPSHandler extends Handler {

    private GPS gps;

    public GPSHandler(GPS gps) {

        this.gps = gps;
    }

    /**
     * @param msg сообщение
     */
    @Override
    public void handleMessage(Message msg) {

        if(Application.isRunning()) {
            // GPS_CHANGED carries the new Location in obj. Any unknown code is ignored.
            switch (msg.what) {
                case LocationService.GPS_ENABLED:
                    this.gps.notifyGPSEnabled();
                    break;
                case LocationService.GPS_DISABLED:
                    this.gps.notifyGPSDisabled();
                    break;
                case LocationService.GPS_AVAILABLE:
                    this.gps.notifyGPSAvailable();
                    break;
                case LocationService.GPS_UNAVAILABLE:
                    this.gps.notifyGPSUnavailable();
                    break;
                case LocationService.GPS_CHANGED:
                    this.gps.notifyLocationChanged((Location) msg.obj);
                    break;
            }
        }
    }
}
