package quavino.net.antiradary.radarhunterlite.Model.Tools;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Notifications.NotificationService;

/**
 * Holds the detector's state notification in the foreground while the app is in the background.
 * Started and stopped by Application; enable and stopfor do nothing while it is not running.
 */
public class SwipeService extends Service {

    private static SwipeService instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Shows the state notification in the foreground, or refreshes it when already shown.
     */
    public static void enable() {
        if (instance != null) {
            instance.startForeground(NotificationService.STATE_NOTIFICATION_ID, NotificationService.getStateNotification(MainActivity.getDetector()));
        }
    }

    /**
     * Leaves the foreground and removes the state notification.
     */
    public static void stopfor() {
        if (instance != null) {
            instance.stopForeground(true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
