/*
 * The start: runs the app under Robolectric, its Android host, from its launcher activity, as a device
 * would. It plays only the host's and the device's part: it starts the stub server, grants the
 * permissions the app asks for, answers the battery and overlay screens, loads the sound clips, and is
 * the GPS receiver, feeding one fix a second from stubs/start/route.tsv with its satellite status. After
 * each step it saves a PNG of the screen under target/start/ and prints the detector state.
 */
package stubstart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.media.SoundPool;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Splash.SplashActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.R;
import stubserver.RadarServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final File shots = new File("target/start");
    private int step = 0;

    @Test
    public void start() throws Exception {
        int port = android.net.Uri.parse(app.getString(R.string.SERVER_URL)).getPort();
        RadarServer server = RadarServer.start(port, "stubs/server/data.tsv");
        shots.mkdirs();
        for (File old : shots.listFiles()) old.delete();
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Install-time permissions of the manifest, which a device grants with the app
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_CONNECT);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = answerSplash(splash);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        loadSounds();
        idle(activity, "main screen");

        for (String line : Files.readAllLines(Paths.get("stubs/start/route.tsv"))) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split("\t");
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            shadowOf(gps).simulateGnssStatus(new GnssStatus.Builder()
                    .addSatellite(GnssStatus.CONSTELLATION_GPS, 1, 40, 30, 90, true, true, true, false, 0, false, 0).build());
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(f[0]));
            fix.setLongitude(Double.parseDouble(f[1]));
            fix.setSpeed(Float.parseFloat(f[2]));
            fix.setBearing(Float.parseFloat(f[3]));
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(fix);
            idle(activity, "fix " + f[0] + ", " + f[1]);
        }
        Thread.sleep(3000);
        idle(activity, "end of route");
        server.stop();
    }

    /** Answers the splash's permission requests and screens as a user would; returns the intent it starts. */
    private Intent answerSplash(SplashActivity splash) throws Exception {
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest answered = null;
        Dialog clicked = null;
        for (int i = 0; i < 100; i++) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            // the dialog gives its buttons their listeners when shown, on the main looper
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog != clicked) {
                clicked = dialog;
                shot(dialog.getWindow().getDecorView(), "splash dialog");
                dialog.findViewById(R.id.bt_dialog_ok).performClick();
            }
            ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
            if (screen != null && Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS.equals(screen.intent.getAction())) {
                // The battery screen: the user exempts the app and comes back
                shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
                shadow.receiveResult(screen.intent, Activity.RESULT_OK, null);
            } else if (screen != null && Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(screen.intent.getAction())) {
                // The overlay screen: the user allows drawing over other apps and comes back
                ShadowSettings.setCanDrawOverlays(true);
                shadow.receiveResult(screen.intent, Activity.RESULT_OK, null);
            }
            ShadowLooper.idleMainLooper();
            Intent next = shadow.getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                shot(splash.getWindow().getDecorView(), "splash");
                return next;
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("the splash did not open the main screen");
    }

    /** The device finishes loading each clip the app gave its sound pool. */
    private void loadSounds() throws Exception {
        Field field = Class.forName("quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer").getDeclaredField("sound_pool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(Application.getPlayer());
        for (Field clip : R.raw.class.getFields()) shadowOf(pool).notifyResourceLoaded(clip.getInt(null), true);
    }

    private void idle(MainActivity activity, String what) throws Exception {
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        String state = ((TextView) activity.findViewById(R.id.tv_state)).getText().toString();
        System.out.println("[start] " + what + ": " + state);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new java.util.ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        if (dialog != null && dialog.isShowing()) views.add(dialog.getWindow().getDecorView());
        for (View v : views) shot(v, what);
    }

    private void shot(View view, String what) throws Exception {
        if (view.getWidth() == 0) {
            // a dialog's window that the host has not laid out: lay it out at the screen's width
            int width = app.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(shots, String.format("%03d-%s.png", step++, what.replaceAll("[^A-Za-z0-9.]+", "_")));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
