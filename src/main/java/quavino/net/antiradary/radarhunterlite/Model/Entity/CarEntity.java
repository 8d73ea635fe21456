/*
 * Tracks the car's location, heading and speed. location and angle are static, so every instance,
 * and AlarmEntity.getRotationAngle, sees the latest values. previous_location, previous_angle and
 * speed belong to the instance that set them.
 */
package quavino.net.antiradary.radarhunterlite.Model.Entity;

import android.location.Location;

import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Strings;

public class CarEntity {

    public static Location location;
    public static int angle = 0;
    public static String DEFAULT_SPEED = " - - ";

    private int speed = 0;
    private int previous_angle = 0;
    private Location previous_location;

    public CarEntity setLocation(Location location){
        // Reads the shared location before overwriting it, so previous_location is null after a
        // first call made when no location was set.
        this.previous_location = CarEntity.location;
        CarEntity.location = location;
        this.speed = Coords.getCarSpeed(location);

        return this;
    }

    public int getOriginalSpeed(){
        // Location.getSpeed is in metres per second, and the cast drops the fraction. Returns 0
        // before any location is set.
        return (location == null) ? 0 : (int) location.getSpeed();
    }

    public CarEntity updateAngle(){
        // Needs both previous_location and location to be non-null, which takes at least two
        // setLocation calls on this instance; otherwise a NullPointerException is thrown.
        this.setAngle((int) previous_location.bearingTo(location));

        return this;
    }

    public CarEntity setAngle(int angle){
        this.previous_angle = CarEntity.angle;
        CarEntity.angle = (int) Coords.getFixedAngle(angle);

        return this;
    }

    public int getAngle(){
        return CarEntity.angle;
    }

    public int getSpeed(){
        return speed;
    }

    public Location getLocation(){
        return location;
    }

    public int getPreviousAngle(){
        return this.previous_angle;
    }

    public double getLat(){
        // Returns 0 before any location is set.
        return (location == null) ? 0 : Strings.truncate(location.getLatitude(), 5);
    }

    public double getLng(){
        return (location == null) ? 0 : Strings.truncate(location.getLongitude(), 5);
    }

    public Location getPreviousLocation() {
        return previous_location;
    }
}
