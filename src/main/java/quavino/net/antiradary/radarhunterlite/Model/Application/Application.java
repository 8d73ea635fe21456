/*
 * Process-wide static helpers shared by the activities: they start and stop background services,
 * hold the single SoundPlayer and the periodic version checker, carry the running flag, run the
 * exit sequence, and derive a device key, foreground state and UI language. initPlayer must run
 * before playStartUPSound, getPlayer users or exitApplication, because player stays null until
 * then. exitApplication clears running, which the delayed startup sound and loops that poll
 * isRunning see; reset sets it back for a new start. Several methods read
 * MainActivity.getContext(), so they need the main activity to exist.
 */
package quavino.net.antiradary.radarhunterlite.Model.Application;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Settings.AutoStartSettings;
import quavino.net.antiradary.radarhunterlite.Activity.Settings.SettingsActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserAroundActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserAroundLoadingActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserAroundMapActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserLogActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserLogLoadingActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserLogMapActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserStatsActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserStatsLoadingActivity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.AutostartSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.SoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.Tools.AutostartService;
import quavino.net.antiradary.radarhunterlite.Model.Tools.SwipeService;

public class Application {

    /**
     * Cleared by exitApplication and restored by reset; the delayed startup sound reads it when it
     * fires.
     */
    private static boolean running = true;

    /**
     * A non-null intent marks the service as started, so repeated start calls do nothing until
     * stopSwipeService clears it.
     */
    private static Intent swipe_service_intent = null;
    private static Intent autostart_service_intent = null;
    private static SoundPlayer player = null;
    /**
     * One checker for the process; startVersionChecker returns false while its task is already
     * scheduled.
     */
    private static VersionChecker checker = new VersionChecker();

    /* Services */
    public static void startSwipeService(Activity context) {
        if(swipe_service_intent == null) {
            swipe_service_intent = new Intent(context, SwipeService.class);
            context.startService(swipe_service_intent);
        }
    }
    /**
     * No method here clears autostart_service_intent, so after the first call later calls do
     * nothing for the life of the process.
     */
    public static void startAutostartService(Activity context) {
        if(autostart_service_intent == null) {
            autostart_service_intent = new Intent(context, AutostartService.class);
            context.startService(autostart_service_intent);
        }
    }

    public static void stopSwipeService(Activity context) {
        if(swipe_service_intent != null) {
            context.stopService(swipe_service_intent);
            swipe_service_intent = null;
        }
    }
    /* \Services */

    public static void disableKeyGuard(Activity context) {
        // FLAG_DISMISS_KEYGUARD lets this window dismiss a non-secure lock screen when it is
        // shown.
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Creates the player only once; later calls, even with another context, keep the first player.
     */
    public static void initPlayer(Context context) {
        if(player == null) player = new SoundPlayer(context);
    }

    public static void playStartUPSound() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread. The sound waits 800 ms, and the isRunning check
        // at fire time drops it if the app exited in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isRunning()) {
                    player.play(Sound.STARTUP, BaseSoundPlayer.SOUND_VOICE);
                }
            }
        }, 800);
    }

    public static SoundPlayer getPlayer() {
        return player;
    }
    public static boolean isRunning() {
        return running;
    }


    public static boolean startVersionChecker(Handler handler) {
        return checker.start(handler);
    }

    /**
     * Shutdown order: the volume is reset and running cleared first so loops that poll isRunning
     * stop, then notifications, the version checker and sub-activities are closed, and the
     * location service is stopped and the detector reset before the main activity finishes.
     * getPlayer must be non-null here, so initPlayer has to have run.
     */
    public static void exitApplication() {
        Application.getPlayer().resetVolume(true);
        running = false;

        NotificationManager nMgr = (NotificationManager) MainActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();

        checker.stop();
        Application.closeSubActivities();
        AutoStartSettings.quit();

        // Run all active threads on a pool and shut the pool down. A thread that ended after the
        // count leaves its slot empty.
        Thread[] threads = new Thread[Thread.activeCount()];
        Thread.enumerate(threads);

        ExecutorService executor = Executors.newFixedThreadPool(Thread.activeCount());
        for (Thread t : threads) {
            if (t != null) executor.submit(t);
        }
        executor.shutdown();

        MainActivity.getDetector().getGPS().getLocationService().stop();
        MainActivity.resetDetector();
        MainActivity.getContext().finish();

        // Keep the process alive while autostart is enabled.
        if(!AutostartSettings.isEnabled()) android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void closeSubActivities() {
        UserLogActivity.quit();
        UserStatsActivity.quit();
        SettingsActivity.quit();
        UserLogLoadingActivity.quit();
        UserStatsLoadingActivity.quit();
        UserAroundLoadingActivity.quit();
        UserAroundActivity.quit();
        UserAroundMapActivity.quit();
        UserLogMapActivity.quit();
    }

    /**
     * Builds first part + ";" + line number, where the first part is the first Google account name
     * or, with none, the ANDROID_ID. A missing number becomes empty, so an account with no number
     * gives the name followed by a lone semicolon. getLine1Number needs READ_PHONE_STATE and the
     * account lookup needs GET_ACCOUNTS, both requested through Permissions.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceKey() {
        String email = Application.getEmail(MainActivity.getContext());

        TelephonyManager tMgr = (TelephonyManager)MainActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber = tMgr.getLine1Number();
        mPhoneNumber = (mPhoneNumber == null) ? "" : mPhoneNumber;

        String key;
        // An empty account name is treated the same as no account, so the ANDROID_ID is used.
        if(email == null || email.equals("")) {
            String device = Settings.Secure.getString(MainActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            key = device + ";" + mPhoneNumber;
        } else {
            key = email + ";" +  mPhoneNumber;
        }

        return key;
    }

    private static String getEmail(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(accountManager);

        if (account == null) {
            return null;
        } else {
            return account.name;
        }
    }

    private static Account getAccount(AccountManager accountManager) {
        // Only accounts of type com.google count; with several, the first one returned wins, and
        // an empty array yields null.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    /**
     * Reports background unless some running process at FOREGROUND importance has a name equal to
     * this package; a null process list therefore counts as background.
     */
    public static boolean isInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (processInfo.processName.equals(context.getPackageName())) {
                        isInBackground = false;
                        break;
                    }
                }
            }
        }

        return isInBackground;
    }

    public static void reset() {
        Application.running = true;
    }

    /**
     * On the first start the language is chosen from the device locale and stored; on every later
     * start the stored choice is applied, so changing the device language afterwards does not
     * change it here.
     */
    public static void updateLocale() {
        if(ApplicationSettings.isFirstStart()) {
            // A device language of cs maps to the stored code cz; every other language falls back
            // to en.
            if(Locale.getDefault().getLanguage().equals("cs")) {
                setLocale("cz");
                ApplicationSettings.setLanguage("cz");
            } else {
                setLocale("en");
                ApplicationSettings.setLanguage("en");
            }
        } else { setLocale(ApplicationSettings.getLanguage()); }
    }
    /**
     * Sets the JVM default locale and pushes a new Configuration into the application resources,
     * so resources loaded afterwards use lang.
     */
    private static void setLocale(String lang) {

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        MainActivity.getContext().getApplicationContext().getResources().updateConfiguration(config, null);
    }


}
