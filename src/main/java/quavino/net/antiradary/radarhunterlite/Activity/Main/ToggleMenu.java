package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.ApplicationExitDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Settings.SettingsActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserAroundActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserAroundLoadingActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserLogActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserLogLoadingActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserStatsActivity;
import quavino.net.antiradary.radarhunterlite.Activity.User.UserStatsLoadingActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Strings;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Sets up the toolbar and navigation drawer and handles drawer item clicks. initialize() must run
 * before resetNavigationHeader(), because headerView is only assigned there.
 */
public class ToggleMenu implements NavigationView.OnNavigationItemSelectedListener
{
    private MainActivity activity;
    private View headerView;

    /**
     * Constructor
     *
     * @param activity -- the parent activity
     */
    public ToggleMenu(MainActivity activity)
    {
        // set class access to activity
        this.activity = activity;
    }

    /**
     * Initialize content
     *
     * @return ToggleMenu
     */
    public ToggleMenu initialize()
    {
        // set title bar
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Builds the title from HTML: the base name followed by the version part inside a font
        // tag, so the version part shows in a different colour.
        toolbar.setTitle(Strings.fromHtml(activity.getString(R.string.APPLICATION_NAME_BASE) + " <font color='#1d9fb3'>" + activity.getString(R.string.APPLICATION_NAME_VERSION) + "</font>"));
        activity.setSupportActionBar(toolbar);

        // set up application menu
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Registering the toggle as a drawer listener and calling syncState() keeps the toolbar
        // icon matching the drawer's current open or closed state. The same string is passed as
        // both the open and the close description.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.APPLICATION_NAME, R.string.APPLICATION_NAME);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // set up navigation menu
        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // set up the header
        headerView = navigationView.getHeaderView(0);
        resetNavigationHeader();

        return this;
    }

    /**
     * Reset the navigation header
     */
    public void resetNavigationHeader()
    {
        // This is also called from ServerHandler; once the application has stopped, the views are
        // left untouched.
        if (!Application.isRunning())
        {
            return;
        }

        TextView tv_navbar_username = (TextView) headerView.findViewById(R.id.tv_navbar_username);
        TextView tv_navbar_user_score = (TextView) headerView.findViewById(R.id.tv_navbar_user_score);
        TextView tv_navbar_around = (TextView) headerView.findViewById(R.id.tv_navbar_around);
        ImageView iv_user_icon = (ImageView) headerView.findViewById(R.id.iv_user_icon);

        // update username
        tv_navbar_username.setText((ApplicationSettings.getNickname().equals("")) ? activity.getString(R.string.APPLICATION_DEFAULT_USER) : ApplicationSettings.getNickname());
        tv_navbar_username.setAllCaps(true);

        // update user score and number of alarms around
        tv_navbar_user_score.setText(Strings.numeric(ApplicationSettings.getUserScore()) + " " + activity.getString(R.string.TOGGLE_MENU_USER_RATING));
        // Shows 0 alarms while no detector exists yet.
        tv_navbar_around.setText((MainActivity.getDetector() == null ? 0 : MainActivity.getDetector().getAroundAlarmsCount()) + " " + activity.getString(R.string.TOGGLE_MENU_ALARMS_AROUND));

        // update confidence level icon
        iv_user_icon.setImageResource(ApplicationSettings.getUserPlace() < 4 ? ApplicationSettings.getUserPlaceIcon() : ApplicationSettings.getConfidenceIcon());
    }

    /**
     * Toggle menu process
     *
     * @param item -- the selected element
     * @return boolean
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item)
    {
        // Handle navigation view item clicks here.
        switch (item.getItemId())
        {
            // For each of the three lists, a null cache means "not loaded yet", so the loading
            // activity opens; otherwise the list opens directly.
            case R.id.nav_confidence:
                // open confidence level in a new activity
                if (UserStatsActivity.getUsers() == null)
                {
                    // display activity loading information
                    activity.startActivity(new Intent(activity, UserStatsLoadingActivity.class));
                } else
                {
                    // display activity containing information
                    activity.startActivity(new Intent(activity, UserStatsActivity.class));
                }
                break;
            case R.id.nav_user_logs:
                // open log list in a new activity
                if (UserLogActivity.getLogs() == null)
                {
                    // display activity loading information
                    activity.startActivity(new Intent(activity, UserLogLoadingActivity.class));
                } else
                {
                    // display activity containing information
                    activity.startActivity(new Intent(activity, UserLogActivity.class));
                }
                break;
            case R.id.nav_around_database:
                // open around log list in a new activity
                if (UserAroundActivity.getLogs() == null)
                {
                    // display activity loading information
                    activity.startActivity(new Intent(activity, UserAroundLoadingActivity.class));
                } else
                {
                    // display activity containing information
                    activity.startActivity(new Intent(activity, UserAroundActivity.class));
                }
                break;
            case R.id.nav_settings:
                // open application settings activity
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                break;
            case R.id.nav_minimize:
                // return to the main android menu
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                activity.startActivity(i);
                break;
            // Last case, with no break; a case added after it needs one.
            case R.id.nav_exit:
                // close the slide menu first
                close();

                // ask for confirmation if enabled in settings
                if (ApplicationSettings.isExitDialogEnabled())
                {
                    // open an exit dialog
                    BaseActivity.openDialog(new ApplicationExitDialog(activity));
                } else
                {
                    // leave directly
                    Application.exitApplication();
                }
        }

        // close the slide menu
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // continue the process
        return true;
    }

    /**
     * Close the slide menu
     */
    public void close()
    {
        // close the slide menu
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Acts only on the start-edge drawer and does nothing if the layout has no drawer or it is
        // already closed.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Is the slide menu open ?
     *
     * @return boolean
     */
    public boolean isOpen()
    {
        // check the slide menu state
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // A missing drawer layout counts as closed.
        return (drawer != null && drawer.isDrawerOpen(GravityCompat.START));
    }
}
