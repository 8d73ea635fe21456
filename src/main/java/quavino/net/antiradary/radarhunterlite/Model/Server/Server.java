/*
 * Each send method builds a fresh request task, because an AsyncTask can be executed only once,
 * and starts it with one URL string. The task then calls the server off the main thread and
 * answers through the handler. getUrl supplies the base, path and key, and getParam appends each
 * further value as &name=value. The methods return at once and keep no state.
 */
package quavino.net.antiradary.radarhunterlite.Model.Server;

import android.location.Location;
import android.net.Uri;
import android.os.Handler;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.AlarmInsertRequest;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.AlarmScoreRequest;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.AroundLogRequest;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.AroundRequest;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.UserInfoRequest;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.UserLogsRequest;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.UserStatsRequest;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.UserUpdateRequest;
import quavino.net.antiradary.radarhunterlite.Model.Server.Request.VersionCheckRequest;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Starts the server requests. Every URL is the SERVER_URL resource, the path and the device key,
 * followed by the given values; each value is URL-encoded. The replies come to the handler passed
 * in, as the codes of each request.
 */
public class Server {

    public static void sendVersionCheckRequest(Handler handler) {
        new VersionCheckRequest(handler).execute(getUrl("version"));
    }

    public static void sendUserInfoRequest(Handler handler) {
        new UserInfoRequest(handler).execute(getUrl("user/info"));
    }

    /**
     * location must not be null; its coordinates go as Java prints them, e.g. latitude 50.08
     * becomes &lat=50.08.
     */
    public static void sendAroundRequest(Handler handler, Location location) {
        new AroundRequest(handler).execute(getUrl("alarms/around")
                + getParam("lat", location.getLatitude())
                + getParam("lng", location.getLongitude()));
    }

    /**
     * two is 1 for a two-directional alarm, 0 otherwise.
     */
    public static void sendAlarmInsertRequest(Handler handler, AlarmEntity alarm) {
        // The other values go as String.valueOf prints them, e.g. type radar gives &type=radar.
        new AlarmInsertRequest(handler).execute(getUrl("alarm/insert")
                + getParam("type", alarm.getType())
                + getParam("lat", alarm.getLatitude())
                + getParam("lng", alarm.getLongitude())
                + getParam("angle", alarm.getAngle())
                + getParam("two", alarm.isTwoDirectional() ? 1 : 0));
    }

    /**
     * Score 2 is a like, 1 a dislike.
     */
    public static void sendAlarmScoreRequest(Handler handler, AlarmEntity alarm, int score) {
        // score is used twice: the task picks its like or dislike codes from it, and the URL
        // carries it unchanged, so any score other than 2 reports with the dislike codes.
        new AlarmScoreRequest(handler, score).execute(getUrl("alarm/score")
                + getParam("id", alarm.getId())
                + getParam("score", score));
    }

    public static void sendUserStatsRequest(Handler handler) {
        new UserStatsRequest(handler).execute(getUrl("user/stats"));
    }

    public static void sendUserLogsRequest(Handler handler) {
        new UserLogsRequest(handler).execute(getUrl("user/logs"));
    }

    public static void sendAroundLogRequest(Handler handler, Location location) {
        // Same query as sendAroundRequest, but on user/around, and AroundLogRequest parses the
        // answer as logs.
        new AroundLogRequest(handler).execute(getUrl("user/around")
                + getParam("lat", location.getLatitude())
                + getParam("lng", location.getLongitude()));
    }

    /**
     * Sends the stored nickname.
     */
    public static void sendUserUpdateRequest(Handler handler) {
        // A null nickname would go as the text null, because getParam uses String.valueOf.
        new UserUpdateRequest(handler).execute(getUrl("user/update")
                + getParam("nick", ApplicationSettings.getNickname()));
    }

    /**
     * Example: "http://localhost:8765/user/info?key=joe%40gmail.com%3B".
     */
    private static String getUrl(String path) {
        // MainActivity.getContext() must give a context when this runs; the key is encoded so that
        // characters such as @ and ; cannot break the query.
        return MainActivity.getContext().getString(R.string.SERVER_URL) + path
                + "?key=" + Uri.encode(Application.getDeviceKey());
    }

    private static String getParam(String name, Object value) {
        // Uri.encode keeps letters, digits and -_.!~*'() as they are, so decimals and negative
        // numbers pass unchanged, e.g. -0.5 gives &lng=-0.5.
        return "&" + name + "=" + Uri.encode(String.valueOf(value));
    }
}
