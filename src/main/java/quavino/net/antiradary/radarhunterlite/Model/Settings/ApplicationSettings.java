/*
 * Static accessors over the shared preferences from BaseSettings for general app state: widget
 * position and switches, the exit dialog, language, nickname, confidence, place and score, the
 * first-start flag and the PONORKA flag. Each getter supplies its own default when the key is
 * unset. Each value-returning setter writes with apply() and then reads the key back, which gives
 * the new value because apply() updates the in-memory preferences at once. Two icon getters map
 * the stored place and confidence to drawable resources.
 */
package quavino.net.antiradary.radarhunterlite.Model.Settings;

import quavino.net.antiradary.radarhunterlite.R;

public class ApplicationSettings extends BaseSettings {

    /**
     * The key strings are public so other code can use the same preferences; renaming one leaves
     * values already stored under the old key unread.
     */
    public final static String CONFIDENCE = "APPS_OTHERS_CONFIDENCE";
    public final static String APP_VERSION = "APPS_OTHERS_APP_VERSION";
    public final static String FIRST_START = "APPS_OTHERS_FIRST_START";
    public final static String LANGUAGE = "APPS_OTHERS_LANGUAGE";
    public final static String NICKNAME = "APPS_OTHERS_NICKNAME";
    public final static String USER_PLACE = "APPS_OTHERS_USER_PLACE";
    public final static String USER_SCORE = "APPS_OTHERS_USER_SCORE";
    public final static String PONORKA = "APPS_PONORKA";
    public final static String WIDGET = "APPS_WIDGET";
    public final static String WIDGET_ALERT_SHOWING = "APPS_WIDGET_ALERT";
    public final static String WIDGET_X = "APPS_WIDGET_X";
    public final static String WIDGET_Y = "APPS_WIDGET_Y";
    public final static String EXIT_DIALOG = "APPS_SHOW_EXIT_DIALOG";

    public static boolean isWidgetAlertEnabled(){
        return getSettings().getBoolean(WIDGET_ALERT_SHOWING, true);
    }

    public static void setWidgetAlertEnabled(boolean enabled){
        getSettings().edit().putBoolean(WIDGET_ALERT_SHOWING, enabled).apply();
    }

    /**
     * Position defaults to 0 on both axes until setWidgetX and setWidgetY are called, and the two
     * coordinates are written independently.
     */
    public static int getWidgetX(){
        return getSettings().getInt( WIDGET_X, 0 );
    }

    public static int getWidgetY(){
        return getSettings().getInt( WIDGET_Y, 0 );
    }

    public static boolean isWidgetEnabled(){
        return getSettings().getBoolean( WIDGET, true );
    }

    public static void setWidgetX( int x ){
        getSettings().edit().putInt(WIDGET_X,x).apply();
    }

    public static void setWidgetY( int y ){
        getSettings().edit().putInt(WIDGET_Y,y).apply();
    }

    public static void setWidgetEnabled( boolean enabled ){
        getSettings().edit().putBoolean(WIDGET,enabled).apply();
    }

    public static boolean isExitDialogEnabled(){
        return getSettings().getBoolean( EXIT_DIALOG, true );
    }

    public static void setExitDialogEnabled( boolean enabled ){
        getSettings().edit().putBoolean(EXIT_DIALOG, enabled).apply();
    }

    public static String getLanguage(){
        return getSettings().getString(LANGUAGE,"en");
    }

    public static String getNickname() {
        return getSettings().getString(NICKNAME, "");
    }

    public static int getConfidence() {
        return getSettings().getInt(CONFIDENCE, 1);
    }

    /**
     * The default place of 50 has no icon in getUserPlaceIcon.
     */
    public static int getUserPlace() {
        return getSettings().getInt(USER_PLACE, 50);
    }

    public static int getUserScore() {
        return getSettings().getInt(USER_SCORE, 0);
    }

    public static String setLanguage(String language){
        getSettings().edit().putString( LANGUAGE, language ).apply();
        return getLanguage();
    }

    public static String setNickname(String nick) {
        getSettings().edit().putString( NICKNAME, nick ).apply();
        return getNickname();
    }

    public static int setConfidence(int confidence) {
        getSettings().edit().putInt( CONFIDENCE, confidence ).apply();
        return getConfidence();
    }

    public static int setUserPlace(int place) {
        getSettings().edit().putInt(USER_PLACE, place).apply();
        return getUserPlace();
    }

    public static int setUserScore(int score) {
        getSettings().edit().putInt(USER_SCORE, score).apply();
        return getUserScore();
    }

    /**
     * Only places 1 to 3 have an icon; any other value, including the default 50, returns -1
     * rather than a drawable id.
     */
    public static int getUserPlaceIcon(){
        switch( getUserPlace() ){
            case 1:
                return R.drawable.first_place;
            case 2:
                return R.drawable.second_place;
            case 3:
                return R.drawable.third_place;
            default:
                return -1;
        }
    }

    /**
     * Values 0 to 6 pick their own drawable; anything else, negative or above 6, falls to
     * confidence_7, while the unset default 1 gives confidence_1.
     */
    public static int getConfidenceIcon(){
        switch( getConfidence() ){
            case 0: return R.drawable.confidence_0;
            case 1: return R.drawable.confidence_1;
            case 2: return R.drawable.confidence_2;
            case 3: return R.drawable.confidence_3;
            case 4: return R.drawable.confidence_4;
            case 5: return R.drawable.confidence_5;
            case 6: return R.drawable.confidence_6;
            default: return R.drawable.confidence_7;
        }
    }

    /**
     * The first call on a fresh install returns true and stores false, so later calls return
     * false; reading the flag therefore consumes it.
     */
    public static boolean isFirstStart(){
        boolean first_start = getSettings().getBoolean(FIRST_START, true);
        if( first_start ) setFirstStart(false);

        return first_start;
    }

    private static boolean setFirstStart(boolean first){
        getSettings().edit().putBoolean( FIRST_START, first ).apply();
        return first;
    }

    public static boolean setPonorkaEnabled(boolean ponorka){
        getSettings().edit().putBoolean(PONORKA, ponorka).apply();
        return isPonorkaEnabled();
    }

    public static boolean isPonorkaEnabled(){
        return getSettings().getBoolean(PONORKA, false);
    }
}
