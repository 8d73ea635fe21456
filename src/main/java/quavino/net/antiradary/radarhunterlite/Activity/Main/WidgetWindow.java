/*
 * Runs a floating overlay as a service that shows the detector's status and lets the driver report
 * an alarm in two taps. onCreate inflates the layout, wires the buttons, adds the view to the
 * window manager and starts a half-second timer. Each tick reads the detector and ActiveAlarm
 * state through MainActivity, then either refreshes the speed and nearby-report count or blinks
 * the active alarm's type and distance. A report begins with a type button, which snapshots the
 * car's heading and location; a second tap on the direction menu adjusts that snapshot and sends
 * it through Server. Boolean flags shared by the timer, the click handlers and the animations
 * decide which of these may run.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import quavino.net.antiradary.radarhunterlite.Model.Detector.ActiveAlarm;
import quavino.net.antiradary.radarhunterlite.Model.Detector.Detector;
import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

public class WidgetWindow extends Service {
    /**
     * Direction codes tie each button to its role in the direction menu, by position: patrol,
     * laser and radar become in-direction, opposite and two-directional. They are read only while
     * the direction menu is open.
     */
    private static final int DIRECTION_IN_DIRECTION = 1;
    private static final int DIRECTION_IN_OPPOSITE = 2;
    private static final int DIRECTION_BOTH_DIRECTIONS = 3;

    /**
     * Overlay size in dp, converted to pixels by Display.dpToPx when the window parameters are
     * built.
     */
    private static final int WINDOW_MANAGER_LAYOUT_WIDTH_DP = 185;
    private static final int WINDOW_MANAGER_LAYOUT_HEIGHT_DP = 58;

    private WindowManager window_manager;
    private View widget_layout;
    private WindowManager.LayoutParams layout_params;

    private ImageView iv_bell;
    private TextView tv_count;
    private ImageView iv_icon;
    private ImageView iv_exit;
    private ImageView iv_patrol;
    private ImageView iv_laser;
    private ImageView iv_radar;
    private ImageView iv_speed;
    private TextView tv_speed;

    /**
     * Pending report, filled by saveActualData on the first tap and cleared by importAlarm after
     * the second.
     */
    private Location location;
    private AlarmEntity alarm;

    /**
     * Set only once addView has succeeded, so stop() removes the view only if it was attached.
     */
    private boolean isInited = false;
    private boolean isStopped = false;
    private Timer timer = new Timer();
    /**
     * isAlerting flips on each tick to pick the next blink color pair. isAlertingStarted records
     * that an alarm was shown, so the colors and flags are reset once when it clears.
     */
    private boolean isAlerting = false;
    private boolean isAlertingStarted = false;
    /**
     * isMenuOpenning works as a busy guard. It is true while a fade animation runs or an alarm is
     * showing, and clicks and status refreshes are skipped while it is set.
     */
    private boolean isMenuOpenning = false;
    private boolean isMenuOpen = false;
    private boolean isDirMenuOpen = false;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();

        window_manager = (WindowManager) getSystemService(WINDOW_SERVICE);

        LayoutInflater layout_inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view becomes the root of its own overlay window.
        widget_layout = layout_inflater.inflate(R.layout.widget_layout_newt, null);

        initializeComponents();
        // Runs after initializeComponents so the status views exist; it fills them before the
        // first timer tick.
        updateLayoutData();
        startWindowTimer();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound, so no binder is offered.
        return null;
    }

    private void initializeComponents()
    {
        iv_icon = widget_layout.findViewById(R.id.ic_alarm_type);
        iv_exit = widget_layout.findViewById(R.id.ic_exit);
        iv_bell = widget_layout.findViewById(R.id.iv_bell);
        iv_speed = widget_layout.findViewById(R.id.iv_speed);
        iv_patrol = widget_layout.findViewById(R.id.imageView4);
        iv_laser = widget_layout.findViewById(R.id.imageView5);
        iv_radar = widget_layout.findViewById(R.id.imageView6);
        tv_count = widget_layout.findViewById(R.id.textView10);
        tv_speed = widget_layout.findViewById(R.id.tv_speed);

        iv_patrol.setImageResource(R.drawable.ic_police);
        iv_laser.setImageResource(R.drawable.ic_laser);
        iv_radar.setImageResource(R.drawable.ic_radar);
        iv_speed.setImageResource(R.drawable.ic_detection);
        iv_bell.setImageResource(R.drawable.ic_warning);
        iv_icon.setImageResource(R.drawable.ic_app_plus);
        iv_exit.setImageResource(R.drawable.cast_ic_notification_disconnect);

        // Taps are ignored while an animation or alarm holds isMenuOpenning, so the menu cannot be
        // toggled halfway through a fade.
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMenuOpenning) toggleMenu();
            }
        });
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });

        // Each listener captures its type string and direction code. Which one is used depends on
        // whether the direction menu is open when the button is tapped.
        iv_patrol.setOnClickListener(getAlarmTypeEvent("hlidka", DIRECTION_IN_DIRECTION));
        iv_laser.setOnClickListener(getAlarmTypeEvent("laser", DIRECTION_IN_OPPOSITE));
        iv_radar.setOnClickListener(getAlarmTypeEvent("radar", DIRECTION_BOTH_DIRECTIONS));

        try {
            // getWindowParams also stores layout_params, which the touch listener below reads when
            // it is built, so the listener must be created after this call.
            window_manager.addView(widget_layout, getWindowParams());
        } catch (WindowManager.BadTokenException exe) {
            // Leaves isInited false and attaches no drag handler, so stop() later skips removeView
            // for a view that was never added.
            return;
        }
        isInited = true;

        widget_layout.setOnTouchListener(new View.OnTouchListener() {
            // Holds the same LayoutParams object given to addView, so changing x and y here moves
            // the live window.
            private WindowManager.LayoutParams updatedParameters = layout_params;
            private int start_x, start_y;
            private float touch_x, touch_y;

            private boolean isMoved = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        start_x = updatedParameters.x;
                        start_y = updatedParameters.y;
                        touch_x = motionEvent.getRawX();
                        touch_y = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A press released without any ACTION_MOVE counts as a tap. It finishes
                        // MainActivity and starts it again from its own intent with
                        // FLAG_ACTIVITY_NEW_TASK, which a service context needs.
                        if (!isMoved) {
                            MainActivity.getContext().finish();
                            MainActivity.getContext().startActivity(MainActivity.getContext().getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        isMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isMoved = true;
                        // New position is the start offset plus the finger's raw travel. For
                        // example, a start x of 100 and a touch at raw 500 that moves to 540 gives
                        // x = 140.
                        updatedParameters.x = (int) (start_x + (motionEvent.getRawX() - touch_x));
                        updatedParameters.y = (int) (start_y + (motionEvent.getRawY() - touch_y));
                        // Saved on every move so getWindowParams restores the widget at the same
                        // spot when the service is next created.
                        ApplicationSettings.setWidgetX(updatedParameters.x);
                        ApplicationSettings.setWidgetY(updatedParameters.y);
                        window_manager.updateViewLayout(widget_layout, updatedParameters);
                        break;
                }
                // Returning false does not consume the event, so the view's own touch handling
                // still runs.
                return false;
            }
        });
    }
    private void startWindowTimer()
    {
        // The task fires immediately and then every 500 ms on the Timer's own thread. All view
        // work is therefore posted to the UI thread of MainActivity.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // stop() cancels the timer; a tick already under way does nothing.
                if (!isStopped) {
                    MainActivity.getContext().runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            // state 3: detector ready
                            if (MainActivity.getDetector().getState() == Detector.STATE_READY) {
                                tv_speed.setText(MainActivity.getDetector().getCar().getSpeed() + " " + MainActivity.getContext().getString(R.string.WIDGET_SPEED));
                            } else {
                                tv_speed.setText("- - " + MainActivity.getContext().getString(R.string.WIDGET_SPEED));
                            }

                            RelativeLayout laserAlarmLayout = widget_layout.findViewById(R.id.rl_laser_alarm);
                            LinearLayout alarmLayout = widget_layout.findViewById(R.id.lvlayout);
                            if (ActiveAlarm.active_alarm != null) {
                                // While an alarm is active, any open menu is closed and
                                // isMenuOpenning is held true. This blocks menu clicks and the
                                // status refresh below, so the alarm text stays on screen.
                                closeMenu();
                                isAlertingStarted = true;
                                isMenuOpenning = true;
                                tv_count.setText(ActiveAlarm.active_alarm.getTranslatedType());
                                // Distance replaces the speed text while the alarm lasts.
                                tv_speed.setText(ActiveAlarm.active_alarm.getDistance() + " m");

                                // alternate the background colors on every tick to make the widget blink
                                if(!isAlerting) {
                                    alarmLayout.setBackgroundColor(Color.parseColor("#e63c3c"));
                                    laserAlarmLayout.setBackgroundColor(Color.parseColor("#ffd32121"));
                                    isAlerting=true;
                                } else {
                                    alarmLayout.setBackgroundColor(Color.parseColor("#F0000000"));
                                    laserAlarmLayout.setBackgroundColor(Color.parseColor("#FF243038"));
                                    isAlerting=false;
                                }

                            } else if (isAlertingStarted) {
                                alarmLayout.setBackgroundColor(Color.parseColor("#F0000000"));
                                laserAlarmLayout.setBackgroundColor(Color.parseColor("#FF243038"));
                                isAlerting=false;
                                isMenuOpenning = false;
                                isAlertingStarted = false;
                            }

                            if (!isMenuOpenning) {
                                updateLayoutData();
                            }
                        }
                    });
                }
            }
        }, 0, 500);
    }
    private WindowManager.LayoutParams getWindowParams() {
        // Before Android O the overlay uses TYPE_PHONE; from O on, apps must use
        // TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE lets key input pass to whatever is
        // underneath.
        layout_params = new WindowManager.LayoutParams(Display.dpToPx(WINDOW_MANAGER_LAYOUT_WIDTH_DP), Display.dpToPx(WINDOW_MANAGER_LAYOUT_HEIGHT_DP),
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layout_params.x = ApplicationSettings.getWidgetX();
        layout_params.y = ApplicationSettings.getWidgetY();
        // With CENTER gravity, the saved x and y are offsets from the screen center, not from a
        // corner.
        layout_params.gravity = Gravity.CENTER;
        return layout_params;
    }
    private View.OnClickListener getAlarmTypeEvent(final String type, final int direction) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMenuOpenning) {
                    // A second tap applies the direction to the pending report. The first button
                    // passes angle + 360 through Coords.getFixedAngle, the third marks the report
                    // two-directional, and the second sends it unchanged.
                    if (isDirMenuOpen) {
                        switch (direction) {
                            case DIRECTION_IN_DIRECTION: alarm.setAngle((int)(Coords.getFixedAngle(alarm.getAngle() + 360))); break;
                            case DIRECTION_BOTH_DIRECTIONS: alarm.setIsTwoDirectional(true); break;
                        }
                        importAlarm();
                        closeMenu();
                    } else {
                        // A first tap records the type and the current heading and location, then
                        // swaps the same three buttons over to direction choices.
                        saveActualData(type);
                        openDirMenu();
                    }
                }
            }
        };
    }
    private void importAlarm()
    {
        Location final_location;

        // The location captured at the first tap is preferred, so the report marks where the
        // driver was when they started it. If that is null, the car's current location is used.
        if (location == null) {
            final_location = MainActivity.getDetector().getCar().getLocation();
        } else {
            final_location = location;
        }

        // With no location or no pending alarm, nothing is sent, but both fields are still cleared
        // below.
        if (final_location != null && alarm != null) {
            // The cast assumes the context returned is a MainActivity, which supplies the handler
            // for the server's reply.
            MainActivity activity = (MainActivity) MainActivity.getContext();
            alarm.setLocation(final_location);
            Server.sendAlarmInsertRequest(activity.getServerHandler(), alarm);
        }

        location = null;
        alarm = null;
    }
    private void updateLayoutData()
    {
        // States not listed leave the bell and text as they were.
        switch (MainActivity.getDetector().getState())
        {
            case Detector.STATE_CONNECTING_TO_GPS:
                iv_bell.setImageResource(R.drawable.ic_warning);
                tv_count.setText(R.string.WIDGET_WAITING);
                break;
            case Detector.STATE_WAITING_FOR_GPS:
                iv_bell.setImageResource(R.drawable.ic_warning);
                tv_count.setText(R.string.WIDGET_WAITING);
                break;
            case Detector.STATE_WAITING_FOR_DATABASE:
                iv_bell.setImageResource(R.drawable.ic_warning);
                tv_count.setText(R.string.WIDGET_DOWNLOADING);
                break;
            case Detector.STATE_READY:
                iv_bell.setImageResource(R.drawable.ic_alerts);
                // Shows the number of reports around the car followed by a localized label.
                tv_count.setText(MainActivity.getDetector().getAroundAlarmsCount() + " " + MainActivity.getContext().getString(R.string.APPS_CATEGORY_REPORTSN));
                break;
        }
    }
    private void saveActualData(String alarm_type)
    {
        CarEntity car = MainActivity.getDetector().getCar();
        // Heading is taken from the car now. The direction menu may later adjust it before
        // sending.
        alarm = new AlarmEntity().setType(alarm_type).setAngle(car.getAngle()).setApproved(true);
        location = car.getLocation();
    }
    private void openMenu()
    {
        // The menu opens only once the detector is ready, and never twice; otherwise the tap does
        // nothing.
        if (MainActivity.getDetector().getState() == Detector.STATE_READY && !isMenuOpen)
        {
            iv_icon.setImageResource(R.drawable.ic_app_minus);
            iv_bell.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
            tv_speed.setVisibility(View.GONE);
            iv_speed.setVisibility(View.GONE);
            fadeIn(iv_patrol);
            fadeIn(iv_laser);
            fadeIn(iv_radar);

            isMenuOpen = true;
            // Cleared here, but each fadeIn sets it again when its animation starts and clears it
            // when the animation ends.
            isMenuOpenning = false;
        }
    }
    private void toggleMenu()
    {
        if (isMenuOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }
    private void openDirMenu()
    {
        // Hiding the buttons before swapping their images means the new direction icons appear
        // through the fade instead of switching in place.
        if (!isDirMenuOpen)
        {
            iv_patrol.setVisibility(View.GONE);
            iv_laser.setVisibility(View.GONE);
            iv_radar.setVisibility(View.GONE);
            iv_patrol.setImageResource(R.drawable.ic_in_direction);
            iv_laser.setImageResource(R.drawable.ic_opposite_direction);
            iv_radar.setImageResource(R.drawable.ic_two_directional);
            fadeIn(iv_patrol);
            fadeIn(iv_laser);
            fadeIn(iv_radar);

            isDirMenuOpen = !isDirMenuOpen;
        }
    }
    /**
     * Unwinds both menu levels; the direction menu can only be open on top of the type menu. It
     * also runs on every alarm tick, when usually neither level is open and only the icon reset
     * happens.
     */
    private void closeMenu()
    {
        if (isMenuOpen)
        {
            fadeIn(iv_bell);
            fadeIn(tv_count);
            fadeIn(tv_speed);
            fadeIn(iv_speed);
            iv_patrol.setVisibility(View.GONE);
            iv_laser.setVisibility(View.GONE);
            iv_radar.setVisibility(View.GONE);
            isMenuOpen = !isMenuOpen;
        }
        if (isDirMenuOpen)
        {
            iv_patrol.setVisibility(View.GONE);
            iv_laser.setVisibility(View.GONE);
            iv_radar.setVisibility(View.GONE);
            // Restores the type icons so the next opening of the menu starts from the type choice
            // again.
            iv_patrol.setImageResource(R.drawable.ic_police);
            iv_laser.setImageResource(R.drawable.ic_laser);
            iv_radar.setImageResource(R.drawable.ic_radar);

            isDirMenuOpen = !isDirMenuOpen;
        }
        iv_icon.setImageResource(R.drawable.ic_app_plus);
    }
    private void fadeIn(final View view)
    {
        // A 300 ms fade from transparent to opaque. The view is made visible as the animation
        // starts, so GONE views can be faded back in.
        Animation in_animation = new AlphaAnimation(0.0f, 1.0f);
        in_animation.setDuration(300);
        in_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMenuOpenning = true;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isMenuOpenning = false;
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(in_animation);
    }
    private void stop()
    {
        // The flag is set before the timer is canceled, so a tick that is already running skips
        // its UI work.
        isStopped = true;
        timer.cancel();
        if (isInited) window_manager.removeView(widget_layout);
        stopSelf();
    }
    @Override
    public void onDestroy() {
        // Covers a service destroyed without passing through stop(), such as after an external
        // stopService, so the timer and overlay are still released.
        if (!isStopped) stop();
        super.onDestroy();
    }
}
