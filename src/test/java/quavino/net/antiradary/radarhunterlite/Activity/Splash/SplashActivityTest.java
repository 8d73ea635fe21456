/*
 * Drives SplashActivity's start checks: the GPS provider, three runtime permissions asked one at a
 * time in a fixed order, a battery-optimisation dialog and an overlay-permission dialog. Each test
 * ends either with MainActivity started or with the splash finishing after a specific toast.
 * answer() replies to the latest permission request as the system screen would. acceptDialog()
 * sets the power state, starts the splash, presses OK in the dialog it shows, then sets the
 * device's new state before returning the result. assertClosedWith() checks both the toast and
 * finishing.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Splash;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Binder;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertWindowDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.DozeModeDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void grantedStartOpensMainShowingDetectorState() throws Exception {
        // A full start with no GPS fix fed, so the main screen still shows the connecting-to-GPS
        // state.
        MainActivity main = AppRun.startApp();
        assertEquals(main.getString(R.string.DETECTOR_STATE_CONNECTING_TO_GPS), AppRun.text(main, R.id.tv_state));
    }

    @Test
    public void disabledGpsProviderClosesWithItsToast() {
        AppRun.prepareDevice();
        // The device is prepared first, then only the GPS provider is turned off, so the splash
        // stops at the provider check.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertClosedWith(AppRun.splash().get(), R.string.PERMISSION_TOAST_GPS_MODULE_REQUIRED);
    }

    @Test
    public void permissionsAreAskedInOrderAndADenialClosesWithItsToast() {
        // prepareDevice is not called, so the GPS provider is turned on here and each permission
        // is left to answer().
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SplashActivity splash = splashWithNoPermission();
        // answer() asserts which permission is being asked, so a change in the splash's order
        // fails here. The third permission is refused.
        answer(splash, Manifest.permission.READ_PHONE_STATE, true);
        answer(splash, Manifest.permission.GET_ACCOUNTS, true);
        answer(splash, Manifest.permission.ACCESS_FINE_LOCATION, false);
        assertClosedWith(splash, R.string.PERMISSION_TOAST_FINE_GPS_REQUIRED);

        // A new splash with all three permissions denied again. Refusing the first one closes it
        // with its own toast.
        splash = splashWithNoPermission();
        answer(splash, Manifest.permission.READ_PHONE_STATE, false);
        assertClosedWith(splash, R.string.PERMISSION_TOAST_CONTACT_REQUIRED);
    }

    @Test
    public void batteryOptimisationDialogThenTheBatteryScreenStartsOrCloses() {
        AppRun.prepareDevice();
        // Battery optimisation is on, so the doze dialog appears. It must open the battery
        // settings with request code 13. Allowing leads to the OK toast and then to MainActivity.
        SplashActivity splash = acceptDialog(DozeModeDialog.class, Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, 13, true);
        assertEquals(app().getString(R.string.BATTERY_SAVE_DIALOG_OK), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The same path, but optimisation is still on when the result returns, so the splash
        // finishes.
        splash = acceptDialog(DozeModeDialog.class, Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, 13, false);
        assertClosedWith(splash, R.string.BATTERY_SAVE_DIALOG_ECHO);
    }

    @Test
    public void widgetAlertWithoutOverlayPermissionAsksForItThenStarts() {
        AppRun.prepareDevice();
        // Overlay permission is denied both ways. acceptDialog leaves battery optimisation
        // ignored, so the overlay dialog is the one shown.
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Binder.getCallingUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        SplashActivity splash = acceptDialog(AlertWindowDialog.class, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                AlertWindowDialog.ALERT_WINDOW_REQUEST_CODE, true);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SplashActivity splashWithNoPermission() {
        // The permission state lives on the shared application shadow, so this also takes back
        // permissions granted earlier in the same test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION);
        return AppRun.splash().get();
    }

    /** Answers the permission the splash asks for now, as the system's permission screen would. */
    private static void answer(Activity splash, String permission, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Only the first requested permission is checked, because each request is expected to ask
        // for one.
        assertEquals(permission, request.requestedPermissions[0]);
        // The grant goes onto the shadow before the callback, so any re-check the splash makes
        // sees it. A refusal leaves the permission denied.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /**
     * Starts the splash with battery optimisation on (DozeModeDialog) or off (overlay dialog), presses OK in
     * the dialog it shows, then answers the settings screen it opened with the device's new state.
     */
    private static SplashActivity acceptDialog(Class<? extends Dialog> dialogClass, String action, int requestCode, boolean allowed) {
        PowerManager pm = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        // The dialog class selects the device state. For the doze dialog, optimisations are not
        // ignored. For the overlay dialog, they are ignored, so the battery check passes.
        boolean doze = dialogClass == DozeModeDialog.class;
        shadowOf(pm).setIgnoringBatteryOptimizations(app().getPackageName(), !doze);
        SplashActivity splash = AppRun.splash().get();
        // Lets the splash post and show its dialog before the test reads the latest one.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialogClass, dialog.getClass());
        dialog.findViewById(R.id.bt_dialog_ok).performClick();

        // The OK button must have started an activity for a result, with the expected action and
        // request code.
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        assertEquals(requestCode, asked.requestCode);
        // The new state is set before the result arrives, so the splash reads it on return. The
        // result code is RESULT_OK in both cases, so only this state decides the outcome.
        if (doze) shadowOf(pm).setIgnoringBatteryOptimizations(app().getPackageName(), allowed);
        else ShadowSettings.setCanDrawOverlays(allowed);
        shadowOf(splash).receiveResult(asked.intent, Activity.RESULT_OK, null);
        return splash;
    }

    private static void assertClosedWith(Activity splash, int toast) {
        // Reads the most recent toast, so the toast must be the last one shown before the splash
        // finished.
        assertEquals(app().getString(toast), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
