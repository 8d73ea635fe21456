/*
 * Checks and requests the runtime permissions and special access the app uses: location, phone
 * state, accounts, overlay windows and the battery-optimization exemption. Each request passes one
 * of the REQUEST_ codes, so the activity's permission callback can tell which request answered,
 * and isGranted then reads the result array. The check methods only query and never prompt.
 */
package quavino.net.antiradary.radarhunterlite.Model.Application;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;

public class Permissions {

    /**
     * Request codes handed to requestPermissions; the permission callback receives the same number
     * back.
     */
    public static final int REQUEST_FINE_GPS = 1;
    public static final int REQUEST_PHONE_CONTACTS = 2;
    public static final int REQUEST_GOOGLE_ACCOUNTS = 3;

    /**
     * Returns true only on Android M or later when the package is not exempt from battery
     * optimizations; older versions have no Doze, so it returns false.
     */
    public static boolean isDozeModeEnabled(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String pname = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(!pm.isIgnoringBatteryOptimizations(pname))
                return true;
        }

        return false;
    }

    /**
     * Tries three checks in turn. On versions after M, canDrawOverlays answering true is accepted
     * at once. On M and later the app-ops mode is returned as found, so a denied mode gives false
     * without going further. Only when that lookup throws, the service is missing or the version
     * is older does it fall back to the window probe.
     */
    public static boolean isAlertWindowsGranted(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && Settings.canDrawOverlays(context))
            return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (manager != null) {
                try {
                    // MODE_ALLOWED is the only mode taken as granted; default or ignored modes
                    // give false.
                    int result = manager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
                    return result == AppOpsManager.MODE_ALLOWED;
                } catch (Exception ignore) {
                }
            }
        }

        // Fall back to trying to add an overlay view.
        try {
            WindowManager mgr = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
            if (mgr == null)
                return false;

            // The probe adds a zero-size, non-focusable, non-touchable view with the overlay
            // window type (TYPE_APPLICATION_OVERLAY from O on, TYPE_SYSTEM_ALERT before) and
            // removes it at once; if adding throws, access is reported as missing.
            View viewToAdd = new View(context);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    0, 0, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT
            );
            viewToAdd.setLayoutParams(params);
            mgr.addView(viewToAdd, params);
            mgr.removeView(viewToAdd);

        } catch(Exception e) {
           return false;
        }

        return true;
    }

    public static boolean isGoogleAccountsGranted(Activity context) {
        return (ActivityCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Checks READ_PHONE_STATE, the same permission requestContacts asks for.
     */
    public static boolean isContactsGranted(Activity context) {
        return (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }
    public static boolean isFineGPSGranted(Activity context) {
        return (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestGoogleAccounts(Activity context) {
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GOOGLE_ACCOUNTS);
    }

    public static void requestContacts(Activity context) {
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_CONTACTS);
    }
    public static void requestFineGPS(Activity context) {
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_GPS);
    }

    /**
     * Reads only the first result, matching the single permission each request here asks for; an
     * empty array, as after a cancelled dialog, counts as denied.
     */
    public static boolean isGranted(int[] grantResults) {
        return (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

}
