package quavino.net.antiradary.radarhunterlite;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Splash.SplashActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import stubserver.RadarServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: plays the host's part as a user's device would (permissions granted, GPS on, battery
 * and overlay screens answered), starts the stub server and the app from its launcher activity.
 */
public class AppRun {

    public static RadarServer server;

    public static RadarServer startServer() throws java.io.IOException {
        if (server != null) server.stop();
        int port = android.net.Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.SERVER_URL)).getPort();
        server = RadarServer.start(port, "stubs/server/data.tsv");
        return server;
    }

    /** Grants what the splash checks; GPS provider on. */
    public static void prepareDevice() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
    }

    public static ActivityController<SplashActivity> splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Waits for the splash's one-second animation thread and returns the activity it started. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    /** Feeds one GPS fix a second to the location manager, as the device would. */
    public static void drive(double lat, double lng, float speedMps, float bearing) {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speedMps);
        l.setBearing(bearing);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /** The whole start: server, device, splash, then the main screen it opens, under its controller. */
    public static ActivityController<MainActivity> launch() throws Exception {
        startServer();
        prepareDevice();
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash().get())).setup();
    }

    /** The whole start, as {@link #launch()}: the main screen. */
    public static MainActivity startApp() throws Exception {
        return launch().get();
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** As {@link #await}, three times as long: for the alert thread, which speaks and beeps in real time. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3; i++) if (await(condition)) return true;
        return false;
    }

    /** The device has loaded every clip of the app's speaker sound pool: the pool's shadow tells which played. */
    public static ShadowSoundPool sounds() {
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(Application.getPlayer(), "sound_pool"));
        android.util.SparseIntArray clips = ReflectionHelpers.getField(pool, "idToRes");
        for (int i = 0; i < clips.size(); i++) pool.notifyResourceLoaded(clips.valueAt(i), true);
        return pool;
    }

    /** Every text shown in the view's tree, one a line. */
    public static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
