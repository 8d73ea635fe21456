/*
 * Lets LocationService record the time of each new fix in whichever platform service is active.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.GPS;

public interface ILocationService {

    void setLastLocationTime(long time);
}
