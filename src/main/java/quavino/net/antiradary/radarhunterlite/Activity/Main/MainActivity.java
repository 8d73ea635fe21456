/*
 * Main screen of the detector: shows the car's speed and position, the detector state, the list of
 * known alarms or a radar view, and a list of active alerts. Views, list adapters and the Detector
 * are held in static fields. Because of this, the static helpers (refreshList, hideAlerts,
 * getDetector) and a recreated activity reuse the same adapters and detector. On first creation
 * the startup sound plays; on later creations the existing alert and alarm adapters are reattached
 * and the detector is pointed at the new instance. The detector pushes updates back through
 * notifyAlertStarted/Stopped/Updated, setAlarms, setDetectorState and setCarInfo.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.ApplicationExitDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.Adapter.AlarmListAdapter;
import quavino.net.antiradary.radarhunterlite.Activity.Main.Adapter.AlertListAdapter;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Detector;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Notifications.NotificationService;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.AutostartSettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.DisplaySettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.Model.Tools.SwipeService;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.CustomVolumeView;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.RadarView;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * MainActivity
 */

public class MainActivity extends BaseActivity {

    // Init manager
    private ServerHandler server_handler = new ServerHandler(this);
    /**
     * Volume bar helper. It is bound to the sb_volume_ui SeekBar in initializeInstances and
     * refreshed by update() after each volume-key press.
     */
    private CustomVolumeView cvv = new CustomVolumeView();

    // Get context
    private static Activity context;

    // Initial tracking flags
    private static boolean first_init = true;

    // Alerts list adapter
    public static ArrayAdapter lv_alerts_adapter;
    /**
     * Both adapters are static, so the alert and alarm lists survive activity recreation and are
     * reattached to the new ListViews instead of rebuilt.
     */
    public static ArrayAdapter lv_alarms_adapter;

    // Alarms application views
    private static ListView lv_alarms;
    /**
     * These views are static so that refreshList and hideAlerts can reach them without an
     * instance. They are only valid after onCreate/initializeComponents of some instance has
     * assigned them.
     */
    private static ListView lv_alerts;
    private static LinearLayout alarms_layout;
    private static LinearLayout alarms_title;
    /**
     * ToggleMenu created in initializeComponents; the back key closes it first, and setCarInfo
     * resets its navigation header on each car update.
     */
    private static ToggleMenu main_menu;

    private TextView tv_state;
    private TextView tv_angle;
    private TextView tv_speed;

    // Main radar view
    private static RadarView mRadarView = null;

    // Detector
    private static Detector detector;


    /**
     * Assigns the static context first, because getDetector() builds the Detector from
     * getContext() and is called during initializeInstances below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Init instances
        context = this;
        Application.updateLocale();
        // Create activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // mRadarView is static and must be set before initializeInstances, which can call
        // setAlarms and hence use the radar view on a recreated activity.
        mRadarView = (RadarView) findViewById(R.id.radarView);
        alarms_title = (LinearLayout) findViewById(R.id.ll_alarm_title);

        // Initialize components
        initializeComponents();
        // Initialize instances
        initializeInstances();

        // Move Task
        if(!Application.isRunning()) {
            // Runs when the application is not flagged as running, i.e. a fresh start rather than
            // a recreation.
            Application.reset();

            if (AutostartSettings.isEnabledInBackground()) {
                // With background autostart enabled, the task is sent behind other apps right
                // after creation.
                moveTaskToBack(true);
            }
        }
        // Show radar or alarm list
        if(getDetector().getDatabase().getData() != null && (lv_alerts.getVisibility() != View.VISIBLE && getDetector().getDatabase().getAlarms().size() != 0)) {
            // Reached only when database data exists, the alerts list is not visible and at least
            // one alarm is loaded. The isPonorkaEnabled setting then decides which of the two
            // views is shown; the other is set GONE.
            if (ApplicationSettings.isPonorkaEnabled()) {
                mRadarView.setVisibility(View.VISIBLE);
                alarms_layout.setVisibility(View.GONE);
            } else {
                mRadarView.setVisibility(View.GONE);
                alarms_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both animation methods ignore the passed view and act on the static radar view, doing
     * nothing until it has been assigned.
     */
    public void stopAnimation(View v) {
        if (mRadarView != null)
            mRadarView.stopAnimation();
    }

    public void startAnimation(View v) {
        if (mRadarView != null)
            mRadarView.startAnimation();
    }

    /**
     * Initialize components of activity
     *
     * @return void
     */
    private void initializeComponents() {
        // Menu
        main_menu = new ToggleMenu(this).initialize();
        // The ActionMenu is constructed for its side effects on this activity; no reference is
        // kept.
        new ActionMenu(this);

        // Other components
        alarms_layout = ((LinearLayout) findViewById(R.id.ll_alarms_layout));
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_speed = (TextView) findViewById(R.id.speed);
        lv_alarms = (ListView) findViewById(R.id.lv_alarms);
        lv_alerts = (ListView) findViewById(R.id.lv_alerts);
        tv_angle = (TextView) findViewById(R.id.tv_angle);

        // View InfoBox information if open earlier
        if (InfoManager.isOpen()) InfoManager.reopen(this);
    }

    /**
     * Initialize current activity or instances of components
     */
    private void initializeInstances() {
        // Start services & notify of running instance
        Application.startSwipeService(this);
        Application.startAutostartService(this);
        Application.disableKeyGuard(this);
        Application.initPlayer(this);
        Application.startVersionChecker(server_handler);
        Server.sendUserInfoRequest(server_handler);
        // Uses the static context assigned at the top of onCreate.
        Display.notifyPreventExtinguishingChanged(context);

        // Initialize volume manager
        cvv.init((SeekBar) findViewById(R.id.sb_volume_ui));

        // Perform first initialization
        if (first_init) {
            // first_init is static, so this branch runs once per process. Later creations (e.g.
            // after rotation) take the else branch instead.
            if (SoundSettings.isPlayStartupSoundAllowed()) {
                Application.playStartUPSound();
            }
            // Flips the static flag from true to false, so the next creation reattaches state
            // instead of replaying the startup sound.
            first_init = !first_init;
        } else {
            // Make alarm table always display
            lv_alarms.setVisibility(View.VISIBLE);

            // Display alerts
            if (MainActivity.lv_alerts_adapter != null) {
                // The alerts list is shown when an adapter exists, then hidden again if the
                // adapter is empty.
                lv_alerts.setVisibility(View.VISIBLE);
                lv_alerts.setAdapter(MainActivity.lv_alerts_adapter);

                // Hide alerts by default if there are none
                if (MainActivity.lv_alerts_adapter.getCount() == 0) {
                    lv_alerts.setVisibility(View.GONE);
                }
            }
            // Attach detector to this activity
            getDetector().setActivity(this);
            // Get initial detection state
            setDetectorState(getDetector().getState());

            // Initialize info and alarm data views
            setCarInfo(MainActivity.getDetector().getCar());
            // Alarms are only reapplied once the detector's database has data. Before that, the
            // lists keep whatever the adapters already hold.
            if(MainActivity.getDetector().getDatabase().getData() != null) {
                setAlarms(MainActivity.getDetector().getDatabase().getData());
            }
        }
    }

    /**
     * Called if a new alarm has started
     *
     * @param a
     */
    public MainActivity notifyAlertStarted(AlarmEntity a) {
        // Close all sub windows if opened
        Application.closeSubActivities();

        // The first alert creates the adapter around a one-element list and attaches it. Later
        // alerts are appended to that same static adapter.
        if (MainActivity.lv_alerts_adapter == null) {
            ArrayList<AlarmEntity> alerts = new ArrayList<>();
            alerts.add(a);
            MainActivity.lv_alerts_adapter = new AlertListAdapter(this, alerts);
            lv_alerts.setAdapter(MainActivity.lv_alerts_adapter);
            MainActivity.lv_alerts.setVisibility(View.VISIBLE);
        } else {
            ((AlertListAdapter)MainActivity.lv_alerts_adapter).add(a);
            MainActivity.lv_alerts.setVisibility(View.VISIBLE);
        }

        // Update ui, hide radar view
        if (ApplicationSettings.isPonorkaEnabled()) {
            // With isPonorkaEnabled, the radar view gives way to the alert list while an alert is
            // active.
            mRadarView.setVisibility(View.GONE);
        }

        // Wake up the display if needed
        if (!Display.isON(this) && DisplaySettings.isWakeupDuringReport()) {
            // Wakes the screen only if it is off and the display settings ask for it.
            Display.wakeUp(this);
        }

        // Move app to foreground
        if (DisplaySettings.isInForegroundDuringReport() && Application.isInBackground(this)) {
            // Restart the activity to bring the app to the foreground
            finish();
            // The activity finishes itself and relaunches its own intent with
            // FLAG_ACTIVITY_BROUGHT_TO_FRONT. The foregrounded flag tells hideAlerts to move the
            // task back again afterwards.
            startActivity(getIntent().setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
            Display.setForegrounded(true);
        }

        // Make notification
        NotificationService.push(this, a);
        // Returns this so the notify and set methods can be chained.
        return this;
    }

    /**
     * Refresh the list if it has already been changed
     */
    public static void refreshList() {
        // Precondition: the static views are assigned. When no alerts are showing, the mode chosen
        // by isPonorkaEnabled gets either the alarm layout or the radar view, visible only if at
        // least one alarm exists; e.g. zero alarms hides both. When alerts are showing, both are
        // hidden.
        if (MainActivity.lv_alerts.getVisibility() != View.VISIBLE) {
            if (!ApplicationSettings.isPonorkaEnabled()) {
                mRadarView.setVisibility(View.GONE);
                alarms_layout.setVisibility((getDetector().getDatabase().getAlarms().size() != 0 ? View.VISIBLE : View.GONE));
            } else {
                alarms_layout.setVisibility(View.GONE);
                mRadarView.setVisibility((getDetector().getDatabase().getAlarms().size() != 0 ? View.VISIBLE : View.GONE));
            }
        } else {
            mRadarView.setVisibility(View.GONE);
            alarms_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Called if an alarm was stopped
     *
     * @param a
     * @return
     */
    public MainActivity notifyAlertStopped(AlarmEntity a) {
        // Update alerts adapter
        if(MainActivity.lv_alerts_adapter != null) {
            ((AlertListAdapter) MainActivity.lv_alerts_adapter).removeItem(a);
        }
        // The alert is removed from the adapter only; list visibility is left to hideAlerts and
        // refreshList.
        return this;
    }

    /**
     * Update alerts
     *
     * @return
     */
    public MainActivity notifyAlertUpdated() {
        // Casting a null adapter is allowed; the null check below guards the actual use. The
        // update is posted to the UI thread and skipped when no alerts exist.
        final AlertListAdapter a = ((AlertListAdapter)lv_alerts_adapter);

        if(lv_alerts_adapter != null && lv_alerts_adapter.getCount() != 0) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    a.update();
                }
            });
        }
        return this;
    }

    /**
     * Set new Alarm list
     *
     * @param alarms ArrayList<AlarmEntity>
     */
    public MainActivity setAlarms(ArrayList<AlarmEntity> alarms) {

        // Update alerts
        notifyAlertUpdated();

        // Hide if no alarms found
        refreshList();

        // State 3: ready
        if (getDetector().getState() == Detector.STATE_READY) {
            // The around-alarms counter is shown only in the ready state; other states keep the
            // text set by setDetectorState.
            updateAroundCount();
        }

        // Reset array
        if(MainActivity.lv_alarms_adapter != null) {
            // The existing adapter is emptied first, then refilled below.
            MainActivity.lv_alarms_adapter.clear();
        }

        // Set list view
        if(MainActivity.lv_alarms_adapter == null) {
            // The adapter receives a shallow copy (ArrayList.clone), so later structural changes
            // to the caller's list do not change the displayed list.
            lv_alarms_adapter = new AlarmListAdapter(this, (ArrayList<AlarmEntity>) alarms.clone());
            lv_alarms.setAdapter(lv_alarms_adapter);
            lv_alarms_adapter.notifyDataSetChanged();
        } else {
            ((AlarmListAdapter)MainActivity.lv_alarms_adapter).update((ArrayList<AlarmEntity>) alarms.clone());
            // A recreated activity has a new ListView without an adapter, so the static adapter is
            // attached to it here.
            if(lv_alarms.getAdapter() == null) {
                lv_alarms.setAdapter(MainActivity.lv_alarms_adapter);
            }
        }
        // Refresh
        mRadarView.setShowCircles(true);
        startAnimation(mRadarView);
        // The radar is fed from the detector database's alarm list, not from the alarms argument.
        mRadarView.setAlarms(MainActivity.getDetector().getDatabase().getAlarms());

        return this;
    }

    /**
     * Update detector state
     *
     * @param state Int
     * @return this
     */
    public MainActivity setDetectorState(int state) {
        // Only these four states change the view; any other value leaves the texts unchanged.
        // Waiting for the database keeps the last speed shown.
        switch(state) {
            // Connecting to GPS
            case Detector.STATE_CONNECTING_TO_GPS:
                tv_state.setText(R.string.DETECTOR_STATE_CONNECTING_TO_GPS);
                tv_speed.setText(CarEntity.DEFAULT_SPEED);
                break;

            // Waiting for GPS
            case Detector.STATE_WAITING_FOR_GPS:
                tv_state.setText(R.string.DETECTOR_STATE_WAITING_FOR_GPS);
                tv_speed.setText(CarEntity.DEFAULT_SPEED);
                break;

            // Waiting for database
            case Detector.STATE_WAITING_FOR_DATABASE:
                tv_state.setText(R.string.DETECTOR_STATE_WAITING_FOR_DATABASE);
                break;

            // Ready
            case Detector.STATE_READY:
                // In the ready state the state text becomes the around-alarms count.
                updateAroundCount();
                break;
        }

        return this;
    }

    /**
     * Set CarEntity info
     *
     * @param car CarEntity
     * @return this
     */
    public MainActivity setCarInfo(CarEntity car) {
        // Display speed
        String speed = (car.getSpeed() < 10 ? "0" + car.getSpeed() : String.valueOf(car.getSpeed()));
        // Speeds below 10 get a leading zero, e.g. 7 gives "07" and 42 stays "42". While GPS is
        // connecting or waiting, the default speed text is shown instead.
        speed = ((getDetector().getState() == Detector.STATE_WAITING_FOR_GPS || getDetector().getState() == Detector.STATE_CONNECTING_TO_GPS) ? CarEntity.DEFAULT_SPEED : speed);
        tv_speed.setText(speed);

        // Update nav view
        main_menu.resetNavigationHeader();

        // Display angle
        tv_angle.setText(car.getLat() + ", " + car.getLng()+" - "+car.getAngle()+getString(R.string.ANGLE_UNITS));
        return this;
    }

    /**
     * Update counter around user
     *
     * @return this
     */
    private MainActivity updateAroundCount() {
        // Builds text such as "3 " followed by the ready-state string, where 3 is the detector's
        // around-alarms count.
        tv_state.setText(getDetector().getAroundAlarmsCount()+" "+getString(R.string.DETECTOR_STATE_READY));
        return this;
    }

    /**
     * Hide alerts
     */
    public static void hideAlerts() {
        // A null check guards against a call before any instance has assigned the list.
        // refreshList afterwards still expects the other static views.
        if(lv_alerts != null) {
            lv_alerts.setVisibility(View.GONE);
        }
        refreshList();
        NotificationService.drop();

        // Move to background if needed
        if (Display.isForegrounded()) {
            // Undoes the foregrounding done by notifyAlertStarted: the flag is cleared and the
            // task moved back behind other apps.
            Display.setForegrounded(false);
            MainActivity.getContext().moveTaskToBack(true);
        }

        // Turn off the display if it was woken up
        if (Display.isWokeuped() && !DisplaySettings.isPreventExtinguishing()) {
            // The display is turned off only if an alert woke it and the prevent-extinguishing
            // setting is off.
            Display.setWokeuped(false);
            Display.turnoff(MainActivity.getContext());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_info:
                // The info action starts the hint sequence from its first step.
                new InfoManager(this).show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent ev) {
        switch (code) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open menu. Otherwise it exits, through a confirmation
                // dialog if that setting is enabled.
                if (main_menu.isOpen()) {
                    main_menu.close();
                } else {
                    if (ApplicationSettings.isExitDialogEnabled()) {
                        openDialog(new ApplicationExitDialog(this));
                    } else {
                        Application.exitApplication();
                    }
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys step the app's own volume setting within 0..10. At a bound the value
                // stays put, but the bar is still refreshed and a test sound still plays.
                if (SoundSettings.getVolume() > 0) {
                    SoundSettings.setVolume(SoundSettings.getVolume() - 1);
                }
                cvv.update();
                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                if (SoundSettings.getVolume() < 10) {
                    SoundSettings.setVolume(SoundSettings.getVolume() + 1);
                }
                cvv.update();
                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;
        }

        // Returns true for every key code without calling super, so the system's default handling
        // never runs for any key, including the volume keys.
        return true;
    }

    public void notifyDetectionStateUpdated() {
        // Enable swipe service while in background
        if (Application.isInBackground(this)) {
            // Only enables the swipe service when the app is in the background.
            SwipeService.enable();
        }
    }

    @Override
    public void onPause() {
        // Enable swipe service
        SwipeService.enable();
        // Enable notification service
        NotificationService.enable(getDetector());
        // super pause (always in the end)
        super.onPause();
    }

    @Override
    public void onResume() {
        // Visibility is recomputed on resume, because alerts or alarms may have changed while
        // paused.
        refreshList();
        // Stop swipe service
        SwipeService.stopfor();
        // Disable notification service
        NotificationService.disable();
        // super resume (always in the end)
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the player's volume is reset with true before the swipe
        // service is stopped.
        Application.getPlayer().resetVolume(true);
        // Stop SwipeService
        Application.stopSwipeService(this);
    }

    // Getters
    public static Activity getContext() {
        return context;
    }
    public static Detector getDetector() {
        // Lazily creates the Detector from the static context, so it is bound to whichever
        // MainActivity last ran onCreate. resetDetector clears it so the next call builds a fresh
        // one.
        if (MainActivity.detector == null) {
            MainActivity.detector = new Detector((MainActivity)getContext());
        }
        return MainActivity.detector;
    }
    public ServerHandler getServerHandler() {
        return server_handler;
    }
    public static ToggleMenu getMainMenu() {
        return MainActivity.main_menu;
    }
    public static void resetDetector() {
        MainActivity.detector = null;
    }

}
