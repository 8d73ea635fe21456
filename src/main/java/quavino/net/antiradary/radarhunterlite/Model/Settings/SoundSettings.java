/*
 * Static accessors for sound options in the default shared preferences: volume, speaker-only
 * output, a hands-free delay, startup sound, behaviour during calls, and how GPS and network state
 * are reported. Each setter writes with apply() and returns the value read back.
 */
package quavino.net.antiradary.radarhunterlite.Model.Settings;

public class SoundSettings extends BaseSettings {

    /**
     * Both report states default to in_car. The setters accept any string and the getters return
     * it unchecked, so a value outside these three reaches callers as stored.
     */
    public static final String REPORT_STATE_NEVER = "never";
    public static final String REPORT_STATE_IN_CAR = "in_car";
    public static final String REPORT_STATE_ALWAYS = "always";

    public final static String VOLUME = "APPS_SOUND_VOLUME";
    public final static String FROM_SPEAKER_ONLY = "APPS_SOUND_FROM_SPEAKER_ONLY";
    public final static String HANDS_FREE_DELAY = "APPS_SOUND_HANDS_FREE_DELAY";
    public final static String PLAY_STARTUP_SOUND = "APPS_SOUND_PLAY_STARTUP_SOUND";
    public final static String DISABLE_DURING_CALL = "APPS_SOUND_DISABLE_DURING_CALL";
    public final static String REPORT_GPS_STATE = "APPS_SOUND_REPORT_GPS_STATE";
    public final static String REPORT_NET_STATE = "APPS_SOUND_REPORT_NET_STATE";

    public static int getVolume(){
        // Volume defaults to 5 and the hands-free delay to 600; neither setter bounds its
        // argument, e.g. setVolume(-3) stores and returns -3.
        return getSettings().getInt( VOLUME, 5 );
    }

    /**
     * All three boolean options here read true until a value is written.
     */
    public static boolean isFromSpeakerOnlyAllowed(){
        return getSettings().getBoolean( FROM_SPEAKER_ONLY, true );
    }

    public static int getHandsFreeDelay(){
        return getSettings().getInt( HANDS_FREE_DELAY, 600 );
    }

    public static boolean isPlayStartupSoundAllowed(){
        return getSettings().getBoolean( PLAY_STARTUP_SOUND, true );
    }

    public static boolean isSoundDuringCallDisabled(){
        return getSettings().getBoolean( DISABLE_DURING_CALL, true );
    }

    public static String getReportGpsState(){
        return getSettings().getString( REPORT_GPS_STATE, REPORT_STATE_IN_CAR );
    }

    public static String getReportNetState(){
        return getSettings().getString( REPORT_NET_STATE, REPORT_STATE_IN_CAR );
    }

    public static int setVolume(int volume){
        getSettings().edit().putInt( VOLUME, volume ).apply();
        return getVolume();
    }

    public static boolean setFromSpeakerOnly(boolean enabled){
        getSettings().edit().putBoolean( FROM_SPEAKER_ONLY, enabled ).apply();
        return isFromSpeakerOnlyAllowed();
    }

    public static int setHandsFreeDelay(int ms){
        getSettings().edit().putInt( HANDS_FREE_DELAY, ms ).apply();
        return getHandsFreeDelay();
    }

    public static boolean setPlayStartupSound(boolean enabled){
        getSettings().edit().putBoolean( PLAY_STARTUP_SOUND, enabled ).apply();
        return isPlayStartupSoundAllowed();
    }

    public static boolean setDisableDuringCall(boolean enabled){
        getSettings().edit().putBoolean( DISABLE_DURING_CALL, enabled ).apply();
        return isSoundDuringCallDisabled();
    }

    public static String setReportGpsState(String state){
        getSettings().edit().putString( REPORT_GPS_STATE, state ).apply();
        return getReportGpsState();
    }

    public static String setReportNetState(String state){
        getSettings().edit().putString(REPORT_NET_STATE, state).apply();
        return getReportNetState();
    }
}
