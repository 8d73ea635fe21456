/*
 * Fixed catalogue of the app's clips, one entry per clip id and language, each with its raw
 * resource and its length in milliseconds. An id's numeric range decides its category: 0 to 49 are
 * voice, 50 to 99 are beeps, and 100 and up are effects. SoundPlayer loads every entry into its
 * sound pools and stores the pool id back on the entry, so these shared static entries also carry
 * runtime state. Lookups go through getSound with the id and the current language setting.
 */
package quavino.net.antiradary.radarhunterlite.Model.SoundPlayer;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.R;

public class Sound {

    private int id;
    /**
     * Length in milliseconds; SoundExecutor sleeps this long before it treats the clip as
     * finished.
     */
    private int duration;
    private int resource;
    private int pool_id;
    private String language;

    /**
     * Voice ids run from 0 to 9 and must stay below ALERT_MOBILE_LASER_ALERT to be classed as
     * voice.
     */
    public static final int ALERT_MOBILE_LASER = 0;
    public static final int ALERT_MOBILE_RADAR = 1;
    public static final int ALERT_POLICE_PATROL = 2;
    public static final int ALERT_STARTED = 3;
    public static final int ALERT_SUCCESSFULLY_DONE = 4;
    public static final int ALERT_UNSUCCESSFULLY_DONE = 5;
    public static final int DATABASE_ERROR = 6;
    public static final int GPS_AVAILABLE = 7;
    public static final int GPS_UNAVAILABLE = 8;
    public static final int STARTUP = 9;
    /**
     * Beep ids, kept between 50 and RNG.
     */
    public static final int ALERT_MOBILE_LASER_ALERT = 50;
    public static final int ALERT_MOBILE_RADAR_ALERT = 51;
    public static final int ALERT_POLICE_PATROL_ALERT = 52;
    /**
     * Every id from RNG up is classed as an effect.
     */
    public static final int RNG = 100;
    public static final int UPDATE_AVAILABLE = 101;
    public static final int ERROR_DIALOG = 102;
    public static final int INFO_DIALOG = 103;
    public static final int SUCCESS_DIALOG = 104;

    Sound(int resource, int duration, int id, String language) {
        this.resource = resource;
        this.duration = duration;
        this.id = id;
        this.language = language;
    }

    /**
     * Returns the same entry so the call can be chained.
     */
    Sound setPoolID(int pool_id) {
        this.pool_id = pool_id;
        return this;
    }

    String getLanguage() {
        return language;
    }

    /**
     * For example UPDATE_AVAILABLE (101) is an effect, while an id of -1, as used for the
     * hands-free delay, falls in none of the three categories.
     */
    boolean isEffect() {
        return id >= RNG;
    }

    /**
     * For example ALERT_MOBILE_RADAR_ALERT (51) is a beep.
     */
    boolean isBeep() {
        return id >= ALERT_MOBILE_LASER_ALERT && id < RNG;
    }

    /**
     * For example GPS_AVAILABLE (7) is voice.
     */
    boolean isVoice() {
        return id >= ALERT_MOBILE_LASER && id < ALERT_MOBILE_LASER_ALERT;
    }

    int getResource() {
        return resource;
    }

    int getDuration() {
        return duration;
    }

    int getPoolID() {
        return pool_id;
    }

    private int getID() {
        return id;
    }

    /**
     * Filled once by an instance initialiser: 18 Czech entries followed by 18 English ones, each
     * id appearing once per language. The 36 entries are the count that SoundPlayer's load
     * listener waits for.
     */
    final private static ArrayList<Sound> sounds = new ArrayList<Sound>() {{

        add(new Sound(R.raw.cz_alert_mobile_laser, 1440, ALERT_MOBILE_LASER, "cz"));
        add(new Sound(R.raw.cz_alert_mobile_radar, 1452, ALERT_MOBILE_RADAR, "cz"));
        add(new Sound(R.raw.cz_alert_police_patrol, 1747, ALERT_POLICE_PATROL, "cz"));
        add(new Sound(R.raw.cz_alert_started, 505, ALERT_STARTED, "cz"));
        add(new Sound(R.raw.cz_alert_successfully_done, 709, ALERT_SUCCESSFULLY_DONE, "cz"));
        add(new Sound(R.raw.cz_alert_unsuccessfully_done, 650, ALERT_UNSUCCESSFULLY_DONE, "cz"));
        add(new Sound(R.raw.cz_database_error, 5419, DATABASE_ERROR, "cz"));
        add(new Sound(R.raw.cz_gps_available, 2118, GPS_AVAILABLE, "cz"));
        add(new Sound(R.raw.cz_gps_unavailable, 2399, GPS_UNAVAILABLE, "cz"));
        add(new Sound(R.raw.cz_startup, 1067, STARTUP, "cz"));
        add(new Sound(R.raw.cz_alert_mobile_laser_alert, 95, ALERT_MOBILE_LASER_ALERT, "cz"));
        add(new Sound(R.raw.cz_alert_mobile_radar_alert, 95, ALERT_MOBILE_RADAR_ALERT, "cz"));
        add(new Sound(R.raw.cz_alert_police_patrol_alert, 95, ALERT_POLICE_PATROL_ALERT, "cz"));
        add(new Sound(R.raw.cz_rng_sound, 100, RNG, "cz"));
        add(new Sound(R.raw.cz_update_available, 1451, UPDATE_AVAILABLE, "cz"));
        add(new Sound(R.raw.cz_error_dialog, 320, ERROR_DIALOG, "cz"));
        add(new Sound(R.raw.cz_info_beep, 915, INFO_DIALOG, "cz"));
        add(new Sound(R.raw.cz_success_beep, 1050, SUCCESS_DIALOG, "cz"));

        add(new Sound(R.raw.en_alert_mobile_laser, 1346, ALERT_MOBILE_LASER, "en"));
        add(new Sound(R.raw.en_alert_mobile_radar, 1390, ALERT_MOBILE_RADAR, "en"));
        add(new Sound(R.raw.en_alert_police_patrol, 1373, ALERT_POLICE_PATROL, "en"));
        add(new Sound(R.raw.en_alert_started, 505, ALERT_STARTED, "en"));
        add(new Sound(R.raw.en_alert_successfully_done, 709, ALERT_SUCCESSFULLY_DONE, "en"));
        add(new Sound(R.raw.en_alert_unsuccessfully_done, 650, ALERT_UNSUCCESSFULLY_DONE, "en"));
        add(new Sound(R.raw.en_database_error, 2280, DATABASE_ERROR, "en"));
        add(new Sound(R.raw.en_gps_available, 2725, GPS_AVAILABLE, "en"));
        add(new Sound(R.raw.en_gps_unavailable, 2562, GPS_UNAVAILABLE, "en"));
        add(new Sound(R.raw.en_startup, 1067, STARTUP, "en"));
        add(new Sound(R.raw.en_alert_mobile_laser_alert, 95, ALERT_MOBILE_LASER_ALERT, "en"));
        add(new Sound(R.raw.en_alert_mobile_radar_alert, 95, ALERT_MOBILE_RADAR_ALERT, "en"));
        add(new Sound(R.raw.en_alert_police_patrol_alert, 95, ALERT_POLICE_PATROL_ALERT, "en"));
        add(new Sound(R.raw.en_rng_sound, 100, RNG, "en"));
        add(new Sound(R.raw.en_update_available, 1451, UPDATE_AVAILABLE, "en"));
        add(new Sound(R.raw.en_error_dialog, 320, ERROR_DIALOG, "en"));
        add(new Sound(R.raw.en_info_beep, 915, INFO_DIALOG, "en"));
        add(new Sound(R.raw.en_success_beep, 1050, SUCCESS_DIALOG, "en"));

    }};

    /**
     * Returns the live shared list, not a copy.
     */
    static ArrayList<Sound> getSounds() {
        return sounds;
    }

    /**
     * Linear scan that needs both id and language to match, returning the first hit or null. For
     * example getSound(RNG, "en") passes all 18 Czech entries before it reaches en_rng_sound.
     */
    @SuppressWarnings("WeakerAccess") static Sound getSound(int id, String language) {
        for (Sound sound : getSounds()) {
            if (sound.getID() == id) {
                if (sound.getLanguage().equals(language)) {
                    return sound;
                }
            }
        }
        return null;
    }

}
