/*
 * Builds the persistent status notification for a Detector, titled with the app name. Its text,
 * accent colour and small icon depend on whether detection is active, and tapping it reopens
 * MainActivity. Like the alert notification, it uses the shared channel on Android O and later,
 * creating the channel first, and the support builder on older releases.
 * NotificationService.getStateNotification calls get only with a non-null detector.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.Notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Detector;
import quavino.net.antiradary.radarhunterlite.R;

public class StateNotification {

    /**
     * Every call reads the detector's current state, so the notification must be rebuilt and
     * reposted to show a change. Nothing in this class posts it.
     */
    public static Notification get(Detector detector){
        Intent intent = new Intent(MainActivity.getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(MainActivity.getContext(), 0, intent, 0);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            NotificationService.initStateChannel();

            Notification.Builder mBuilder = new Notification.Builder(MainActivity.getContext(), "RHL_NTF_STATE_CHANNEL")
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setContentTitle(getTitle())
                    .setContentText(getContent(detector))
                    .setColor(getColor(detector))
                    .setSmallIcon(getSmallIcon(detector))
                    .setLargeIcon(getLargeIcon());


            return mBuilder.build();
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainActivity.getContext())
                    .setContentIntent(pi)
                    .setOngoing(true)
                    .setContentTitle(getTitle())
                    .setContentText(getContent(detector))
                    .setColor(getColor(detector))
                    .setSmallIcon(getSmallIcon(detector))
                    .setLargeIcon(getLargeIcon());

            return mBuilder.build();
        }
    }

    private static String getTitle(){
        return MainActivity.getContext().getString(R.string.APPLICATION_NAME);
    }

    private static String getContent(Detector detector){
        // When active with 3 alarms around, the text is "3 " followed by the localized label. When
        // inactive, it shows only the no-active text and ignores the count.
        return (detector.isDetectionActive()) ?
            detector.getAroundAlarmsCount() + " " + MainActivity.getContext().getString(R.string.TOGGLE_MENU_ALARMS_AROUND) :
            MainActivity.getContext().getString(R.string.DETECTOR_STATE_NO_ACTIVE);
    }

    private static int getColor(Detector detector){
        // A red accent marks an inactive detector.
        return (detector.isDetectionActive()) ? Color.BLACK : Color.RED;
    }

    private static int getSmallIcon(Detector detector){
        return (detector.isDetectionActive()) ? R.drawable.ic_notification_active : R.drawable.ic_notification_no_active;
    }

    /**
     * The large icon is the same for every state, but it is decoded again on each build.
     */
    private static Bitmap getLargeIcon(){
        return BitmapFactory.decodeResource(MainActivity.getContext().getResources(), R.drawable.stacionar_mdpi);
    }
}
