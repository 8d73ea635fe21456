/*
 * Posts, stores and cancels the app's notifications through the system NotificationManager, which
 * it gets from MainActivity's context. An alarm pushed while the app is in the foreground is only
 * stored in LAST_ALARM_NOTIFICATION, and a later call to enable posts it. drop clears both the
 * stored copy and any posted alert. Alert and state notifications share one low-importance
 * channel, created by initStateChannel.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Detector;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.R;

public class NotificationService {

    /**
     * Fixed ids mean a later notify replaces, and cancel removes, the same notification rather
     * than adding another.
     */
    public static final int STATE_NOTIFICATION_ID = 1337;
    public static final int ALERT_NOTIFICATION_ID = 7331;

    /**
     * This static is shared by every caller and holds at most one pending alert. Each foreground
     * push overwrites the previous one.
     */
    private static Notification LAST_ALARM_NOTIFICATION = null;

    public static void push(Context context, AlarmEntity alarm){
        // In the background the alert is shown immediately; otherwise it waits until enable is
        // called.
        if(Application.isInBackground(context)) {
            getManager().notify(ALERT_NOTIFICATION_ID, AlertNotification.get(alarm));
        } else {
            LAST_ALARM_NOTIFICATION = AlertNotification.get(alarm);
        }
    }

    public static void drop(){
        LAST_ALARM_NOTIFICATION = null;
        getManager().cancel(ALERT_NOTIFICATION_ID);
    }

    public static void enable(Detector detector) {
        NotificationManager manager = getManager();

        // Nothing is posted if no alert has been pushed since the last drop.
        if(LAST_ALARM_NOTIFICATION != null) {
            manager.notify(ALERT_NOTIFICATION_ID, LAST_ALARM_NOTIFICATION);
        }
    }

    public static Notification getStateNotification(Detector detector){
        // A null detector yields null rather than a notification.
        return (detector == null) ? null : StateNotification.get(detector);
    }

    public static void disable() {
        NotificationManager manager = getManager();
        // cancelAll removes every notification of this app, including the state notification. It
        // leaves LAST_ALARM_NOTIFICATION set, so a later enable posts that alert again.
        manager.cancelAll();
    }

    private static NotificationManager getManager(){
        return (NotificationManager) MainActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void initStateChannel() {
        NotificationManager mNotificationManager = getManager();

        // Low importance means notifications on this channel appear without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel(
                "RHL_NTF_STATE_CHANNEL",
                MainActivity.getContext().getString(R.string.NOTIFICATION_STATE_CHANNEL_TITLE),
                importance
        );

        mChannel.setDescription(MainActivity.getContext().getString(R.string.NOTIFICATION_STATE_CHANNEL_DESCRIPTION));
        mNotificationManager.createNotificationChannel(mChannel);
    }
}
