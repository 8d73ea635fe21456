/*
 * Builds the ongoing system notification for one detected alarm, with its title and large icon
 * chosen from the alarm's type. Tapping the notification reopens MainActivity. On Android O and
 * later the code first makes sure the shared channel exists and builds against it; older releases
 * use the support builder. NotificationService decides whether the result is posted at once or
 * kept to post later.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.Notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.R;

public class AlertNotification {

    /**
     * The alarm must be non-null and have a non-null type, because the title and large icon both
     * switch on that type. The notification is only built here, not posted.
     */
    public static Notification get(AlarmEntity alarm){
        Intent intent = new Intent(MainActivity.getContext(), MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front instead of
        // stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(MainActivity.getContext(), 0, intent, 0);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            // The channel must exist before building against its id. Creating it again with the
            // same id does not add a duplicate channel.
            NotificationService.initStateChannel();

            Notification.Builder mBuilder = new Notification.Builder(MainActivity.getContext(), "RHL_NTF_STATE_CHANNEL")
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setContentTitle(getTitle(alarm))
                    .setContentText("")
                    .setSmallIcon(getSmallIcon())
                    .setLargeIcon(getLargeIcon(alarm));

            return mBuilder.build();
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainActivity.getContext())
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setContentTitle(getTitle(alarm))
                    .setContentText("")
                    .setSmallIcon(getSmallIcon())
                    .setLargeIcon(getLargeIcon(alarm))
                    .setVibrate(new long[0]);

            return mBuilder.build();
        }
    }

    private static String getTitle(AlarmEntity alarm){
        return MainActivity.getContext().getString(alarm.getWarningTitleRES());
    }

    private static int getSmallIcon(){
        return R.drawable.ic_bell;
    }

    /**
     * The type-specific drawable is decoded into a new Bitmap each time a notification is built.
     */
    private static Bitmap getLargeIcon(AlarmEntity alarm){
        return BitmapFactory.decodeResource(MainActivity.getContext().getResources(),
                alarm.getAlertIcon());
    }
}
