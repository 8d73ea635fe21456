/*
 * Static getters and setters for three display switches in the default shared preferences. Each
 * setter writes with apply() and returns the value read back, which is the one just written.
 */
package quavino.net.antiradary.radarhunterlite.Model.Settings;

public class DisplaySettings extends BaseSettings {

    public static final String PREVENT_EXTINGUISHING = "APPS_DISPLAY_PREVENT_EXTINGUISHING";
    public static final String IN_FOREGROUND_DURING_REPORT = "APPS_DISPLAY_IN_FOREGROUND_DURING_REPORT";
    public static final String WAKEUP_DURING_REPORT = "APPS_DISPLAY_WAKEUP_DURING_REPORT";

    /* getters */

    public static boolean isPreventExtinguishing(){
        // Unlike the two report-related options, which read false when unset, this one reads true
        // until a value is written.
        return getSettings().getBoolean( PREVENT_EXTINGUISHING, true );
    }

    public static boolean isInForegroundDuringReport(){
        return getSettings().getBoolean( IN_FOREGROUND_DURING_REPORT, false );
    }

    public static boolean isWakeupDuringReport(){
        return getSettings().getBoolean( WAKEUP_DURING_REPORT, false );
    }

    /* setters */

    public static boolean setPreventExtinguishing(boolean enabled){
        getSettings().edit().putBoolean( PREVENT_EXTINGUISHING, enabled ).apply();
        return isPreventExtinguishing();
    }

    public static boolean setInForegroundDuringReport(boolean enabled){
        getSettings().edit().putBoolean(IN_FOREGROUND_DURING_REPORT, enabled).apply();
        return isInForegroundDuringReport();
    }

    public static boolean setWakeupDuringReport(boolean enabled){
        getSettings().edit().putBoolean(WAKEUP_DURING_REPORT, enabled).apply();
        return isWakeupDuringReport();
    }

}
