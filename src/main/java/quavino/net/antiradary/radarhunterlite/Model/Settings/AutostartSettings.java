/*
 * Stores autostart options and a device-name list kept as one string of ";"-terminated entries,
 * e.g. "car;phone;". pushDevice, removeDevice and existDevice each prepend ";" before matching, so
 * the first entry is matched by its whole name like the rest. Of the flags, only the foreground
 * one defaults to true. Setters write with apply() and return the value read back.
 */
package quavino.net.antiradary.radarhunterlite.Model.Settings;

public class AutostartSettings extends BaseSettings {

    public final static String AUTOSTART_DEVICES = "bt_autostart_devices";
    public final static String AUTOSTART_ENABLED = "bt_autostart_enabled";
    public final static String AUTOSTART_BACKGROUND = "pfc_background";
    public final static String AUTOSTART_FOREGROUND = "pfc_foreground";
    public final static String AUTOSTART_CLOSING = "bt_settings_close_enabled";

    public static String getDevices(){
        return getSettings().getString( AUTOSTART_DEVICES, "" );
    }

    /**
     * The old entry is removed before appending, so a device appears once and moves to the end,
     * e.g. "a;b;" push "a" gives "b;a;". Whole entries are matched, so "b a;" keeps its name.
     */
    public static void pushDevice(String name){
        String val = ";" + getDevices();
        // substring(1) drops the ";" prepended above, leaving the list in its stored form before
        // the name is appended.
        val = val.replace(";" + name + ";", ";").substring(1);
        val = val + name + ";";
        getSettings().edit().putString(AUTOSTART_DEVICES, val).apply();
    }

    public static void removeDevice(String name){
        // Removing "b" from "a;b;" goes ";a;b;" to ";a;" to "a;"; a name that is not present
        // leaves the list unchanged.
        String val = ";" + getDevices();
        val = val.replace(";" + name + ";", ";").substring(1);
        getSettings().edit().putString( AUTOSTART_DEVICES, val ).apply();
    }

    /**
     * A lookup of the whole entry, so a name that is only part of another one is not found.
     */
    public static boolean existDevice(String name){
        // Any exception while reading or matching the list is printed and reported as false.
        try {
            return (";" + getDevices()).contains(";" + name + ";");
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEnabled(){
        return getSettings().getBoolean( AUTOSTART_ENABLED, false );
    }

    public static boolean isEnabledInForeground(){
        return getSettings().getBoolean(AUTOSTART_FOREGROUND, true);
    }

    public static boolean isEnabledInBackground(){
        return getSettings().getBoolean(AUTOSTART_BACKGROUND, false);
    }

    public static boolean isClosingEnabled(){
        return getSettings().getBoolean(AUTOSTART_CLOSING, false);
    }

    public static boolean setEnabled(boolean enabled){
        getSettings().edit().putBoolean( AUTOSTART_ENABLED, enabled ).apply();
        return isEnabled();
    }

    public static boolean setEnabledInForeground( boolean enabled ){
        getSettings().edit().putBoolean( AUTOSTART_FOREGROUND, enabled ).apply();
        return isEnabledInForeground();
    }

    public static boolean setEnabledInBackground( boolean enabled ){
        getSettings().edit().putBoolean( AUTOSTART_BACKGROUND, enabled ).apply();
        return isEnabledInBackground();
    }

    public static boolean setClosingEnabled( boolean enabled ){
        getSettings().edit().putBoolean( AUTOSTART_CLOSING, enabled ).apply();
        return isClosingEnabled();
    }

}
