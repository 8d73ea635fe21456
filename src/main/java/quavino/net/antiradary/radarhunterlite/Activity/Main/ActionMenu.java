package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertDialog;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Builds the minimize button, the report-type menu and the direction submenu. A report takes two
 * taps: the type tap captures the alarm data and opens the direction menu, and the direction tap
 * sends it. The pending alarm and open flags are static, so they outlive this instance; a new
 * ActionMenu reopens any menu that was open when the previous one was dropped.
 */
public class ActionMenu
{


    /*
     * Basic constants
     */

    /**
     * Ham menu button background color.
     */
    private static final int OPTION_BACKGROUND_COLOR = R.color.BOOM_OPTION_BACKGROUND_COLOR;

    /**
     * Ham menu button background color when button is highlighted.
     */
    private static final int OPTION_HIGHLIGHTED_BACKGROUND_COLOR = R.color.BOOM_OPTION_HIGHLIGHTED_BACKGROUND_COLOR;

    /**
     * Ham menu button main text color.
     */
    private static final int OPTION_TEXT_COLOR = R.color.BOOM_OPTION_TEXT_COLOR;

    /**
     * Ham menu button sub text color.
     */
    private static final int OPTION_SUB_TEXT_COLOR = R.color.BOOM_OPTION_SUB_TEXT_COLOR;

    /**
     * Ham menu button background color when menu is expanded.
     */
    private static final int OVERLAY_COLOR = R.color.BOOM_OVERLAY_COLOR;

    /**
     * Ham menu button text size.
     */
    private static final int OPTION_TEXT_SIZE = 16;

    /**
     * Ham menu button sub text size.
     */
    private static final int OPTION_SUB_TEXT_SIZE = 14;


    /*
     * Basic variables
     */

    /**
     * Alarm entity waiting for import.
     */
    private static AlarmEntity alarm;

    /**
     * Location variable for alarm.
     */
    private static Location location;

    /**
     * Boolean variable for detect open action menu.
     */
    private static boolean is_action_menu_open = false;

    /**
     * Boolean variable for detect open direction menu.
     */
    private static boolean is_direction_menu_open = false;

    /**
     * Rectangle for image padding.
     */
    private static final Rect OPTION_IMAGE_PADDING = new Rect(10, 10, 0, 10);


    /*
     * Basic objects
     */

    /**
     * Activity to use menu.
     */
    private MainActivity activity;

    /**
     * Submenu with types of alarm direction.
     * Use this submenu to import proper alarm.
     */
    private BoomMenuButton direction_menu;



    /**
     * The constructor of ActionMenu class.
     *
     * @param activity  ActionMenu activity.
     */
    public ActionMenu(MainActivity activity)
    {
        this.activity = activity;
        initMinimizeButton();
        initActionMenuButton();
        // The three type listeners call direction_menu.boom(). They run only on a click, after
        // this assignment has happened.
        direction_menu = initDirectionActionMenu();
    }


    /**
     * Method that return direction menu (use for alarm import).
     *
     * @return  Direction menu for alarm import.
     */
    private BoomMenuButton initDirectionActionMenu()
    {
        BoomMenuButton menu = activity.findViewById(R.id.bmb_direction);

        // Assigning menu to an object and set up properties
        menu.setDimColor(ContextCompat.getColor(activity, OVERLAY_COLOR));

        // Add options to menu
        menu.addBuilder(getInDirectionOption());                    // In direction
        // The order of addBuilder calls sets the button order: in direction, then opposite, then
        // both.
        menu.addBuilder(getInOppositeDirectionOption());            // In opposite direction
        menu.addBuilder(getTwoDirectionOption());                   // Two directions alarm

        // Call the event on open / close the menu
        menu.setOnBoomListener(new OnBoomListener()
        {
            @Override
            public void onClicked(int index, BoomButton boomButton)
            {
            }

            @Override
            public void onBackgroundClick()
            {
            }

            @Override
            public void onBoomWillShow()
            {
                // Set when showing starts and cleared only after hiding ends, so the flag stays
                // true through both animations. The constructor reads it to reopen the menu.
                is_direction_menu_open = true;
            }

            @Override
            public void onBoomDidShow()
            {
            }

            @Override
            public void onBoomWillHide()
            {
            }

            @Override
            public void onBoomDidHide()
            {
                is_direction_menu_open = false;
            }
        });

        // Open the menu
        if(isDirectionMenuOpen())
            openImmediately(menu);

        return menu;
    }


    /**
     * Method that return action menu for alarm import.
     *
     * @return  Action menu for alarm import.
     */
    private BoomMenuButton initActionMenuButton()
    {
        BoomMenuButton menu = activity.findViewById(R.id.bmb);

        // Assigning menu to an object and set up properties
        menu.setShadowEffect(true);
        menu.setDimColor(ContextCompat.getColor(activity, OVERLAY_COLOR));

        // Add options to menu
        menu.addBuilder(getPatrolOption());                 // Police patrol
        menu.addBuilder(getRadarOption());                  // Mobile radar
        menu.addBuilder(getLaserOption());                  // Mobile laser

        // Call the event on open / close the menu
        menu.setOnBoomListener(new OnBoomListener()
        {
            @Override
            public void onClicked(int index, BoomButton boomButton)
            {
            }

            @Override
            public void onBackgroundClick()
            {
            }

            @Override
            public void onBoomWillShow()
            {
                // Same lifetime as the direction flag; isOpen() reads it when a new instance
                // decides whether to reopen this menu.
                is_action_menu_open = true;
            }

            @Override
            public void onBoomDidShow()
            {
            }

            @Override
            public void onBoomWillHide()
            {
            }

            @Override
            public void onBoomDidHide()
            {
                is_action_menu_open = false;
            }
        });

        // Open the action menu on plus button click
        FloatingActionButton action_plus = activity.findViewById(R.id.action_plus);
        action_plus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Tapping the plus button is the only place in this class where the action menu is
                // opened by the user.
                menu.boom();
            }
        });

        // Open the menu
        if(isOpen())
            openImmediately(menu);

        return menu;
    }




    /**
     * Police patrol button item to action menu.
     *
     * @return Menu option for police patrol.
     */
    private HamButton.Builder getPatrolOption()
    {
        return new HamButton.Builder()
                .listener(new OnBMClickListener()
                {
                    @Override
                    public void onBoomButtonClick(int index)
                    {
                        // The type string is stored on the alarm as given. The alarm then waits in
                        // the static field until a direction is chosen.
                        saveActualData("hlidka");
                        direction_menu.boom();
                    }
                })
                .normalColorRes(OPTION_BACKGROUND_COLOR)
                .highlightedColorRes(OPTION_HIGHLIGHTED_BACKGROUND_COLOR)
                .normalTextColorRes(OPTION_TEXT_COLOR)
                .subNormalTextColorRes(OPTION_SUB_TEXT_COLOR)
                .normalImageRes(R.drawable.ic_police)
                .imagePadding(OPTION_IMAGE_PADDING)
                .normalTextRes(R.string.IMPORT_MENU_BUTTON_POLICE_PATROL_TITLE)
                .subNormalTextRes(R.string.IMPORT_MENU_BUTTON_POLICE_PATROL_SUMMARY)
                .textSize(OPTION_TEXT_SIZE)
                .subTextSize(OPTION_SUB_TEXT_SIZE);
    }


    /**
     * Mobile radar button item to action menu.
     *
     * @return Menu option for mobile radar.
     */
    private HamButton.Builder getRadarOption()
    {
        return new HamButton.Builder()
                .listener(new OnBMClickListener()
                {
                    @Override
                    public void onBoomButtonClick(int index)
                    {
                        saveActualData("radar");
                        direction_menu.boom();
                    }
                })
                .normalColorRes(OPTION_BACKGROUND_COLOR)
                .highlightedColorRes(OPTION_HIGHLIGHTED_BACKGROUND_COLOR)
                .normalTextColorRes(OPTION_TEXT_COLOR)
                .subNormalTextColorRes(OPTION_SUB_TEXT_COLOR)
                .normalImageRes(R.drawable.ic_radar)
                .imagePadding(OPTION_IMAGE_PADDING)
                .normalTextRes(R.string.IMPORT_MENU_BUTTON_MOBILE_RADAR_TITLE)
                .subNormalTextRes(R.string.IMPORT_MENU_BUTTON_MOBILE_RADAR_SUMMARY)
                .textSize(OPTION_TEXT_SIZE)
                .subTextSize(OPTION_SUB_TEXT_SIZE);
    }


    /**
     * Mobile laser button item to action menu.
     *
     * @return Menu option for mobile laser.
     */
    private HamButton.Builder getLaserOption()
    {
        return new HamButton.Builder()
                .listener(new OnBMClickListener()
                {
                    @Override
                    public void onBoomButtonClick(int index)
                    {
                        saveActualData("laser");
                        direction_menu.boom();
                    }
                })
                .normalColorRes(OPTION_BACKGROUND_COLOR)
                .highlightedColorRes(OPTION_HIGHLIGHTED_BACKGROUND_COLOR)
                .normalTextColorRes(OPTION_TEXT_COLOR)
                .subNormalTextColorRes(OPTION_SUB_TEXT_COLOR)
                .normalImageRes(R.drawable.ic_laser)
                .imagePadding(OPTION_IMAGE_PADDING)
                .normalTextRes(R.string.IMPORT_MENU_BUTTON_MOBILE_LASER_TITLE)
                .subNormalTextRes(R.string.IMPORT_MENU_BUTTON_MOBILE_LASER_SUMMARY)
                .textSize(OPTION_TEXT_SIZE)
                .subTextSize(OPTION_SUB_TEXT_SIZE);
    }


    /**
     * In direction button item to direction menu.
     *
     * @return In direction option.
     */
    private HamButton.Builder getInDirectionOption()
    {
        return new HamButton.Builder()
                .listener(new OnBMClickListener()
                {
                    @Override
                    public void onBoomButtonClick(int index)
                    {
                        // Only this option changes the angle before sending. getAngle() gives the
                        // captured heading turned by 180, which is stored, so the server gets the
                        // heading itself: a heading of 90 is sent as 90.
                        alarm.setAngle((int) Coords.getFixedAngle(alarm.getAngle() + 360));
                        importAlarm();
                    }
                })
                .normalColorRes(OPTION_BACKGROUND_COLOR)
                .highlightedColorRes(OPTION_HIGHLIGHTED_BACKGROUND_COLOR)
                .normalTextColorRes(OPTION_TEXT_COLOR)
                .subNormalTextColorRes(OPTION_SUB_TEXT_COLOR)
                .normalImageRes(R.drawable.ic_in_direction)
                .imagePadding(OPTION_IMAGE_PADDING)
                .normalTextRes(R.string.IMPORT_MENU_BUTTON_IN_DIRECTION_TITLE)
                .subNormalTextRes(R.string.IMPORT_MENU_BUTTON_IN_DIRECTION_SUMMARY)
                .textSize(OPTION_TEXT_SIZE)
                .subTextSize(OPTION_SUB_TEXT_SIZE);
    }



    /**
     * In opposite direction button item to direction menu.
     *
     * @return Opposite direction option.
     */
    private HamButton.Builder getInOppositeDirectionOption()
    {
        return new HamButton.Builder()
                .listener(new OnBMClickListener()
                {
                    @Override
                    public void onBoomButtonClick(int index)
                    {
                        // The heading captured at type selection stays stored, so getAngle()
                        // sends it turned by 180: a heading of 90 is sent as 270.
                        importAlarm();
                    }
                })
                .normalColorRes(OPTION_BACKGROUND_COLOR)
                .highlightedColorRes(OPTION_HIGHLIGHTED_BACKGROUND_COLOR)
                .normalTextColorRes(OPTION_TEXT_COLOR)
                .subNormalTextColorRes(OPTION_SUB_TEXT_COLOR)
                .normalImageRes(R.drawable.ic_opposite_direction)
                .imagePadding(OPTION_IMAGE_PADDING)
                .normalTextRes(R.string.IMPORT_MENU_BUTTON_IN_OPPOSITE_DIRECTION_TITLE)
                .subNormalTextRes(R.string.IMPORT_MENU_BUTTON_IN_OPPOSITE_DIRECTION_SUMMARY)
                .textSize(OPTION_TEXT_SIZE)
                .subTextSize(OPTION_SUB_TEXT_SIZE);
    }


    /**
     * Radar in two directions button item to direction menu.
     *
     * @return Radar in two directions option.
     */
    private HamButton.Builder getTwoDirectionOption()
    {
        return new HamButton.Builder()
                .listener(new OnBMClickListener()
                {
                    @Override
                    public void onBoomButtonClick(int index)
                    {
                        // Only the two-directional flag is added; the angle stays as captured.
                        alarm.setIsTwoDirectional(true);
                        importAlarm();
                    }
                })
                .normalColorRes(OPTION_BACKGROUND_COLOR)
                .highlightedColorRes(OPTION_HIGHLIGHTED_BACKGROUND_COLOR)
                .normalTextColorRes(OPTION_TEXT_COLOR)
                .subNormalTextColorRes(OPTION_SUB_TEXT_COLOR)
                .normalImageRes(R.drawable.ic_two_directional)
                .imagePadding(OPTION_IMAGE_PADDING)
                .normalTextRes(R.string.IMPORT_MENU_BUTTON_BOTH_DIRECTIONS_TITLE)
                .subNormalTextRes(R.string.IMPORT_MENU_BUTTON_BOTH_DIRECTIONS_SUMMARY)
                .textSize(OPTION_TEXT_SIZE)
                .subTextSize(OPTION_SUB_TEXT_SIZE);
    }




    /**
     * Main method for save temporary alarm entity and set type of alarm.
     */
    private void saveActualData(String alarm_type)
    {
        CarEntity car = MainActivity.getDetector().getCar();
        // Heading and location are taken when the type is tapped, not when the direction is
        // tapped. The report therefore reflects the car's state at the first tap.
        alarm = new AlarmEntity().setType(alarm_type).setAngle(car.getAngle()).setApproved(true);
        location = car.getLocation();
    }


    /**
     * Main method for sending the alarm insert request to the server.
     */
    private void importAlarm()
    {
        // Falls back to the car's current location when none was captured at type selection.
        Location loc = (location == null ? MainActivity.getDetector().getCar().getLocation() : location);
        if(loc != null)
        {
            alarm.setLocation(loc);
            Server.sendAlarmInsertRequest(activity.getServerHandler(), alarm);
            // The pending alarm is cleared on both paths, so every report needs a new type
            // selection first.
            alarm = null;
        }
        else
        {
            // With no location at all, nothing is sent. The error dialog appears after 1000 ms,
            // and only if the application is still running by then.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    if(Application.isRunning())
                    {
                        BaseActivity.openDialog(new AlertDialog(
                                activity,
                                AlertDialog.DIALOG_TYPE_WRONG,
                                R.string.DIALOG_IMPORT_ERROR_LOCATION_TITLE,
                                R.string.DIALOG_IMPORT_ERROR_LOCATION_CONTENT,
                                R.string.DIALOG_IMPORT_ERROR_LOCATION_OK));
                    }
                }
            }, 1000);
            alarm = null;
        }
    }


    /**
     * Open the menu immediately after a short delay.
     *
     * @param menu BoomMenuButton instance.
     */
    public void openImmediately(final BoomMenuButton menu)
    {
        // After a 100 ms delay the menu opens without animation, unless the application has
        // stopped meanwhile. Any exception is printed and swallowed, so a failed reopen never
        // crashes the activity.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                try
                {
                    if(Application.isRunning())
                        menu.boomImmediately();
                }
                catch (Exception ex){ ex.printStackTrace(); }

            }
        }, 100);
    }


    /**
     * Method for initialize minimize button and set event.
     */
    private FloatingActionButton initMinimizeButton()
    {
        View view = activity.findViewById(R.id.action_minimize);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This sends the whole task to the background without finishing the activity, so
                // menu state and pending data stay in place.
                activity.moveTaskToBack(true);
            }
        });
        return (FloatingActionButton) view;
    }


    /**
     * Check if menu is open.
     *
     * @return  Open menu status.
     */
    public boolean isOpen()
    {
        return is_action_menu_open;
    }


    /**
     * Check if direction menu is open.
     *
     * @return  Open direction menu status.
     */
    public boolean isDirectionMenuOpen()
    {
        return is_direction_menu_open;
    }
}
