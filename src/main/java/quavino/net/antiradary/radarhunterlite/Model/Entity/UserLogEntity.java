/*
 * Holds one logged report: creation text, type, coordinates, angle and address, parsed by position
 * from a JSON array. setType turns any unrecognised type into police patrol. The resource getters
 * map the stored type to string and drawable ids, each with patrol as the default.
 */
package quavino.net.antiradary.radarhunterlite.Model.Entity;

import org.json.JSONArray;
import org.json.JSONException;

import quavino.net.antiradary.radarhunterlite.R;

public class UserLogEntity {

    private String created;
    private int angle;
    private String address;
    private String type;
    private double latitude;
    private double longitude;

    public UserLogEntity setCreated(String created){
        this.created = created;

        return this;
    }

    public UserLogEntity setAngle(int angle){
        this.angle = angle;

        return this;
    }

    public UserLogEntity setAddress(String address){
        this.address = address;

        return this;
    }

    /**
     * Keeps the given string if it contains any of the three type tokens; otherwise it stores the
     * patrol type. type must be non-null. For example, "speed" and "" both become "hlidka".
     */
    public UserLogEntity setType(String type){
        this.type = (
                !type.contains(AlarmEntity.TYPE_MOBILE_RADAR) &&
                !type.contains(AlarmEntity.TYPE_MOBILE_LASER) &&
                !type.contains(AlarmEntity.TYPE_POLICE_PATROL)
        ) ? AlarmEntity.TYPE_POLICE_PATROL : type;

        return this;
    }

    public UserLogEntity setLatitude(double latitude) {
        this.latitude = latitude;

        return this;
    }

    public UserLogEntity setLongitude(double longitude) {
        this.longitude = longitude;

        return this;
    }

    public String getCreated(){
        return this.created;
    }

    public int getAngle(){
        return this.angle;
    }

    public String getAddress(){
        return this.address;
    }

    public String getType(){
        return this.type;
    }

    /**
     * Matches the exact string, so a type kept by setType only because it contains a token, such
     * as "radar_fixed", falls to the patrol default here.
     */
    public int getTypeRES(){
        switch(this.getType()){
            case AlarmEntity.TYPE_MOBILE_RADAR:
                return R.string.USER_LOGS_TYPE_MOBILE_RADAR;
            case AlarmEntity.TYPE_MOBILE_LASER:
                return R.string.USER_LOGS_TYPE_MOBILE_LASER;
            default:
                return R.string.USER_LOGS_TYPE_POLICE_PATROL;
        }
    }

    public int getMarkerIcon(){
        switch(this.getType()){
            case AlarmEntity.TYPE_MOBILE_RADAR:
                return R.drawable.ic_marker_mobile_radar;
            case AlarmEntity.TYPE_MOBILE_LASER:
                return R.drawable.ic_marker_mobile_laser;
            default:
                return R.drawable.ic_marker_police_patrol;
        }
    }

    /**
     * Uses the same type mapping as getMarkerIcon but returns the alarm icons that AlarmEntity
     * also uses.
     */
    public int getIcon(){
        switch(this.getType()){
            case AlarmEntity.TYPE_MOBILE_RADAR:
                return R.drawable.ic_radar_alarm;
            case AlarmEntity.TYPE_MOBILE_LASER:
                return R.drawable.ic_laser_alarm;
            default:
                return R.drawable.patrol_alarm;
        }
    }

    public double getLatitude(){
        return latitude;
    }

    public double getLongitude(){
        return longitude;
    }

    /**
     * setType never stores null or "", so this is true only when setType was never called, as with
     * fromJSON's fallback.
     */
    public boolean isEmpty(){
        return this.type == null || this.type.equals("");
    }

    /**
     * Reads by position: 0 created, 1 type, 2 latitude, 3 longitude, 4 angle, 5 address. Any
     * failure discards the values already read and returns an entity that isEmpty reports as
     * empty.
     */
    public static UserLogEntity fromJSON(JSONArray o){
        UserLogEntity entity;

        try {
            entity = new UserLogEntity()
                    .setCreated(o.getString(0))
                    .setType(o.getString(1))
                    .setLatitude(o.getDouble(2))
                    .setLongitude(o.getDouble(3))
                    .setAngle(o.getInt(4))
                    .setAddress(o.getString(5));
        } catch (JSONException e) {
            e.printStackTrace();
            entity = new UserLogEntity();
        }

        return entity;
    }

}
