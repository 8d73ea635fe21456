/*
 * Holds one reported alarm (mobile radar, laser or police patrol) with its position, heading angle
 * and distance. It maps the type string to the string, drawable and sound ids used by
 * notifications and lists, and each mapping has a default for any other type. Setters return this
 * so calls can be chained, as fromJSON does. setDistance keeps the value it replaces.
 * getRotationAngle reads the shared car position and heading in CarEntity to turn the alarm's
 * bearing into an angle relative to the car.
 */
package quavino.net.antiradary.radarhunterlite.Model.Entity;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.R;

public class AlarmEntity {

    /**
     * These three values are what every switch below compares against; UserLogEntity compares with
     * them as well.
     */
    public static final String TYPE_MOBILE_RADAR = "radar";
    public static final String TYPE_MOBILE_LASER = "laser";
    public static final String TYPE_POLICE_PATROL = "hlidka";

    private int id;
    private double latitude;
    private double longitude;
    private String type;
    private boolean approved;

    // hidden optional fields
    private double distance = 1000;
    private boolean two_directions = false;
    /**
     * Returned by getPreviousDistance until the first setDistance call, which replaces it with the
     * distance held before that call (1000 at first).
     */
    private int previous_distance = 30000;
    private boolean animated = false;
    private boolean active = false;
    private boolean closed = false;
    /**
     * Can hold a negative value only while two_directions is off; setAngle turns a negative value
     * positive and marks the alarm two-directional.
     */
    private int rho_angle;
    private String rhl_laser_type;
    private String rhl_radar_band;
    private String rhl_radar_freq;

    /**
     * getType must be non-null, since a switch on a null String throws NullPointerException. Any
     * type other than radar or laser yields the patrol title.
     */
    public int getWarningTitleRES(){
        switch(this.getType()){
            case TYPE_MOBILE_RADAR:
                return R.string.NOTIFICATION_RADAR;
            case TYPE_MOBILE_LASER:
                return R.string.NOTIFICATION_LASER;
            default:
                return R.string.NOTIFICATION_PATROL;
        }
    }

    public AlarmEntity setClosed(boolean closed){
        this.closed = closed;

        return this;
    }

    public boolean isClosed(){
        return closed;
    }

    public AlarmEntity setActive(boolean active) {
        this.active = active;

        return this;
    }

    public boolean isActive() {
        return active;
    }

    public AlarmEntity setAnimated(boolean animated) {
        this.animated = animated;

        return this;
    }

    public boolean isAnimated() {
        return animated;
    }

    public AlarmEntity setLocation(Location location){
        this.setLatitude(location.getLatitude());
        this.setLongitude(location.getLongitude());

        return this;
    }

    /**
     * Turning two-directional on also makes a negative rho_angle positive, e.g. -45 becomes 45.
     * Turning it off leaves the angle unchanged.
     */
    public AlarmEntity setIsTwoDirectional(boolean two_dir){
        this.two_directions = two_dir;

        if(this.two_directions){
            if(rho_angle < 0){
                rho_angle *= -1;
            }
        }

        return this;
    }

    public AlarmEntity setDistance(double distance) {
        // The cast truncates the old value, so after setDistance(812.7) and then setDistance(600),
        // previous is 812 and current is 600.
        this.previous_distance = (int) this.distance;
        this.distance = distance;

        return this;
    }

    public AlarmEntity setId(int id){
        this.id = id;

        return this;
    }

    public AlarmEntity setLatitude(double latitude){
        this.latitude = latitude;

        return this;
    }

    public AlarmEntity setLongitude(double longitude){
        this.longitude = longitude;

        return this;
    }

    public AlarmEntity setType(String type){
        this.type = type;

        return this;
    }

    public AlarmEntity setAngle(int angle){
        this.rho_angle = angle;

        // A negative angle marks a two-directional alarm. setAngle(-45) first stores -45, then
        // setIsTwoDirectional flips it, leaving 45 with two_directions true.
        if(angle < 0) {
            this.setIsTwoDirectional(true);
        }

        return this;
    }

    public AlarmEntity setLaserType(String laserType){
        this.rhl_laser_type = laserType;

        return this;
    }

    public AlarmEntity setRadarBand(String band){
        this.rhl_radar_band = band;

        return this;
    }

    public AlarmEntity setRadarFreq(String freq){
        this.rhl_radar_freq = freq;

        return this;
    }

    public AlarmEntity setApproved(boolean approv){
        this.approved = approv;

        return this;
    }

    /**
     * True for an entity made by the no-argument constructor and never given a type, such as
     * fromJSON's fallback.
     */
    public boolean isEmpty(){
        return type == null || type.equals("");
    }

    public boolean isTwoDirectional(){
        return two_directions;
    }

    public Location getLocation(){
        // A new Location is built on each call, so changing the returned object does not change
        // this entity.
        Location loc = new Location("rng");
        loc.setLatitude(this.latitude);
        loc.setLongitude(this.longitude);

        return loc;
    }

    public int getDistance(){
        return (int) this.distance;
    }

    public int getPreviousDistance(){
        return this.previous_distance;
    }

    public int getId(){
        return this.id;
    }

    public double getLatitude(){
        return this.latitude;
    }

    public double getLongitude(){
        return this.longitude;
    }

    public String getType(){
        return this.type;
    }

    /**
     * Unknown types fall back to the radar icon, whereas getWarningTitleRES falls back to the
     * patrol title.
     */
    public int getAlertIcon(){
        switch(this.getType()){
            case TYPE_MOBILE_RADAR:
                return R.drawable.ic_radar_alarm;
            case TYPE_POLICE_PATROL:
                return R.drawable.patrol_alarm;
            case TYPE_MOBILE_LASER:
                return R.drawable.ic_laser_alarm;
            default:
                return R.drawable.ic_radar_alarm;
        }
    }

    public int getTranslatedType(){
        switch(this.getType()){
            case TYPE_MOBILE_RADAR:
                return R.string.LIST_TYPE_MOBILE_RADAR;
            case TYPE_POLICE_PATROL:
                return R.string.LIST_TYPE_POLICE_PATROL;
            case TYPE_MOBILE_LASER:
                return R.string.LIST_TYPE_MOBILE_LASER;
            default:
                return R.string.LIST_TYPE_MOBILE_RADAR;
        }
    }

    public int getTranslatedOriginalType(){
        switch(this.getType()){
            case TYPE_MOBILE_RADAR:
                return R.string.USER_LOGS_TYPE_MOBILE_RADAR;
            case TYPE_POLICE_PATROL:
                return R.string.USER_LOGS_TYPE_POLICE_PATROL;
            case TYPE_MOBILE_LASER:
                return R.string.USER_LOGS_TYPE_MOBILE_LASER;
            default:
                return R.string.USER_LOGS_TYPE_MOBILE_RADAR;
        }
    }

    public int getTypeSound(){
        switch(this.getType()){
            case TYPE_MOBILE_RADAR:
                return Sound.ALERT_MOBILE_RADAR;
            case TYPE_POLICE_PATROL:
                return Sound.ALERT_POLICE_PATROL;
            case TYPE_MOBILE_LASER:
                return Sound.ALERT_MOBILE_LASER;
            default:
                return Sound.ALERT_MOBILE_RADAR;
        }
    }

    public int getAlertSound(){
        switch(this.getType()){
            case TYPE_MOBILE_RADAR:
                return Sound.ALERT_MOBILE_RADAR_ALERT;
            case TYPE_POLICE_PATROL:
                return Sound.ALERT_POLICE_PATROL_ALERT;
            case TYPE_MOBILE_LASER:
                return Sound.ALERT_MOBILE_LASER_ALERT;
            default:
                return Sound.ALERT_MOBILE_RADAR_ALERT;
        }
    }

    /**
     * Returns 0 until CarEntity has a location. Otherwise it subtracts the car heading from the
     * bearing toward the alarm and moves a result above 180 or below -180 back by one turn. For
     * example, bearing 170 with heading -30 gives 200, which becomes -160; bearing -170 with
     * heading 30 gives -200, which becomes 160.
     */
    public int getRotationAngle(){
        if(CarEntity.location == null){
            return 0;
        } else {
            int ang = (int) CarEntity.location.bearingTo(this.getLocation());
            ang = ang - CarEntity.angle;

            if (ang > 180) {
                ang = 360 - ang;
                ang *= -1;
            } else if(ang < -180){
                ang += 360;
            }

            return ang;
        }
    }

    /**
     * Uses three bands on the truncated distance: 500 or less is red, 1000 or more is green, and
     * anything between is orange, e.g. 700 gives orange.
     */
    public int getDirectionIcon(){
        return (this.getDistance() <= 500.0) ? R.drawable.arrow_red : ((this.getDistance()
                >= 1000.0) ? R.drawable.arrow_green : R.drawable.arrow_orange);
    }

    public int getColor(){
        return (this.getDistance() <= 500.0) ? R.color.ALARM_LOWER_DISTANCE : ((this.getDistance()
                >= 1000.0) ? R.color.ALARM_LARGE_DISTANCE : R.color.ALARM_SHORT_DISTANCE);
    }

    public int getAngle(){
        // A stored 361 is passed through unchanged; any other stored angle is reduced by 180
        // before Coords.getFixedAngle.
        return (int) Coords.getFixedAngle((rho_angle == 361) ? rho_angle : (rho_angle - 180));
    }

    public String getLaserType() {
        return rhl_laser_type;
    }

    public String getRadarBand(){
        return rhl_radar_band;
    }

    public String getRadarFreq(){
        return rhl_radar_freq;
    }

    public boolean isApproved() {
        return approved;
    }

    /**
     * Reads keys "1" to "5" as id, latitude, longitude, type and angle. If any key is missing or
     * has the wrong type, all parsed values are discarded and an empty entity is returned, which
     * isEmpty detects; the exception is only printed.
     */
    public static AlarmEntity fromJSON(JSONObject jsalarm){
        AlarmEntity entity;

        try {
            entity = new AlarmEntity()
                    .setAngle(jsalarm.getInt("5"))
                    .setId(jsalarm.getInt("1"))
                    .setLatitude(jsalarm.getDouble("2"))
                    .setLongitude(jsalarm.getDouble("3"))
                    .setType(jsalarm.getString("4"));
        } catch (JSONException e) {
            e.printStackTrace();
            entity = new AlarmEntity();
        }

        return entity;
    }
}
