/*
 * Holds report filtering options: a set of allowed report type strings, a direction value, an
 * advance-notice value and an intensity flag. The two integers are stored as strings and parsed on
 * every read, so a stored non-numeric string makes their getters throw NumberFormatException.
 */
package quavino.net.antiradary.radarhunterlite.Model.Settings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ReportSettings extends BaseSettings {

    public static final String ALLOWED_REPORT_TYPES = "APPS_ALLOWED_REPORT_TYPES";
    public static final String ALLOWED_REPORT_DIRECTION = "APPS_ALLOWED_REPORT_DIRECTION";
    public static final String INCREASE_REPORT_INTENSITY = "APPS_INCREASE_REPORT_INTENSITY";
    public static final String NOTIFY_IN_ADVANCE = "APPS_NOTIFY_IN_ADVANCE";

    public static Set<String> getAllowedReportTypes(){
        // When the key is unset, the three-entry default set is returned, so hlidka, radar and
        // laser are all allowed.
        Set<String> defaults = new HashSet<>(Arrays.asList("hlidka", "radar", "laser"));
        return getSettings().getStringSet(ALLOWED_REPORT_TYPES,defaults);
    }

    public static int getNotifyInAdvance(){
        // Unset, this gives 20; the direction below gives 316.
        return Integer.parseInt( getSettings().getString(NOTIFY_IN_ADVANCE, "20" ) );
    }

    public static int getAllowedReportDirection(){
        return Integer.parseInt( getSettings().getString( ALLOWED_REPORT_DIRECTION, "316" ) );
    }

    public static boolean isIncreaseReportIntensityAllowed(){
        return getSettings().getBoolean( INCREASE_REPORT_INTENSITY, true );
    }

    public static boolean isAllowedReportType(String type){
        Set<String> types = getAllowedReportTypes();
        // Matching is exact and case-sensitive, e.g. "Radar" is not in the default set.
        return types != null && types.contains(type);
    }

    public static Set<String> setAllowedReportTypes(Set<String> types){
        getSettings().edit().putStringSet(ALLOWED_REPORT_TYPES, types).apply();
        return getAllowedReportTypes();
    }

    public static int setNotifyInAdvance(int time){
        // Stored through String.valueOf and read back through parseInt, so e.g. 30 is saved as
        // "30" and returned as 30.
        getSettings().edit().putString( NOTIFY_IN_ADVANCE, String.valueOf( time ) ).apply();
        return getNotifyInAdvance();
    }

    public static int setAllowedReportDirection(int direction){
        getSettings().edit().putString( ALLOWED_REPORT_DIRECTION, String.valueOf( direction ) ).apply();
        return getAllowedReportDirection();
    }

    public static boolean setIncreaseReportIntensity(boolean intensity){
        getSettings().edit().putBoolean( INCREASE_REPORT_INTENSITY, intensity ).apply();
        return isIncreaseReportIntensityAllowed();
    }
}
