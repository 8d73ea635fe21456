/*
 * Static helpers for the screen: applying the keep-screen-on setting to an activity window,
 * reporting whether the screen is on, waking it briefly, and reading its size in px or dp. The two
 * static flags, wokeuped and foregrounded, are only stored and read back for callers, and their
 * setters return the value just stored. Every size query reads fresh metrics from the activity's
 * default display.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import quavino.net.antiradary.radarhunterlite.Model.Settings.DisplaySettings;

public class Display {

    private static boolean wokeuped = false;
    private static boolean foregrounded = false;

    /**
     * Only clears the keep-on flag, so the screen then goes off by the system's normal timeout
     * rather than at once.
     */
    public static void turnoff(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static boolean setWokeuped(boolean woke) {
        wokeuped = woke;
        return wokeuped;
    }

    public static boolean isWokeuped() {
        return wokeuped;
    }

    public static boolean setForegrounded(boolean foreground) {
        foregrounded = foreground;
        return foregrounded;
    }

    public static boolean isForegrounded() {
        return foregrounded;
    }

    public static void notifyPreventExtinguishingChanged(Activity context) {
        if (DisplaySettings.isPreventExtinguishing()) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private static DisplayMetrics getMatrics(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static boolean isON(Activity activity) {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20, so older devices fall back to isScreenOn.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn();
    }


    /**
     * Both locks are acquired with a 10000 ms timeout and are not kept, so they release themselves
     * after ten seconds. The full lock with ACQUIRE_CAUSES_WAKEUP turns the screen on, and
     * ON_AFTER_RELEASE resets the user activity timer when it lets go.
     */
    public static void wakeUp(Activity activity) {
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE,
                "MyLock");

        PowerManager.WakeLock wl_cpu = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "MyCpuLock");

        wl.acquire(10000);
        wl_cpu.acquire(10000);
    }


    public static int getScreenWidthPX(Activity context) {
        DisplayMetrics dp = getMatrics(context);
        return dp.widthPixels;
    }

    public static int getScreenHeightPX(Activity context) {
        DisplayMetrics dp = getMatrics(context);
        return dp.heightPixels;
    }

    public static int getScreenWidthDP(Activity context) {
        DisplayMetrics dp = getMatrics(context);
        // Converts with the application context's density, so at density 3 a 1080 px width gives
        // 360 dp.
        return pxToDp(context.getApplicationContext(), dp.widthPixels);
    }

    public static int getScreenHeightDP(Activity context) {
        DisplayMetrics dp = getMatrics(context);
        return pxToDp(context.getApplicationContext(), dp.heightPixels);
    }

    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the logical density, as dpToPx does: density 2 turns 1080 px into 540.
        return Math.round(px / displayMetrics.density);
    }

    public static int dpToPx(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // densityDpi / 160 is the dp scale, so at 480 dpi 10 dp becomes 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }
}
