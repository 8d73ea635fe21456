/*
 * Shows a ranked list of users in a ListView. On first entry it fills the list from what
 * UserStatsLoadingActivity fetched; later it reuses the list this class already holds. The refresh
 * menu item opens a loading dialog and sends a stats request to Server with this activity's
 * handler. The handler resets the dialog, clears the loading flag, and then either replaces the
 * list or opens an alert for codes 1 to 3. The activity, the list and the flag are static, so
 * setUsers and quit act on the most recently created instance, and setUsers needs onCreate to have
 * set context first.
 */
package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.UserStatsLoadingDialog;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

public class UserStatsActivity extends BaseActivity {

    /**
     * Most recently created instance. setUsers finds the ListView through it and quit finishes it.
     * It is null until the first onCreate runs.
     */
    private static Activity context;

    /**
     * List currently shown. Because it is static it outlives the activity, so a later onCreate
     * shows it again instead of the loading activity's list.
     */
    private static ArrayList<UserEntity> users;

    /**
     * True from a refresh request until the handler receives the reply, which blocks a second
     * request meanwhile. It is shared by every instance.
     */
    private static boolean loading = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive while Application reports not running are dropped without
            // touching the dialog, the flag or the list.
            if(Application.isRunning()) {
                resetDialog();
                // Cleared before the switch, so any reply code, including unknown ones, allows
                // another refresh.
                loading = false;
                // msg.what is the result code from Server. Code 0 carries the new list in msg.obj;
                // codes 1, 2 and 3 keep the current list and open an alert, and only code 2 uses
                // the error type.
                switch (msg.what) {
                    case 0: // increased user list
                        setUsers((ArrayList<UserEntity>) msg.obj);
                        Toast.makeText(getApplicationContext(), R.string.USER_STATS_TOAST_DATA_SUCCESSFULLY_LOADED, Toast.LENGTH_SHORT).show();
                        break;
                    case 1: // toast message about no received stats
                        openDialog(new AlertDialog(UserStatsActivity.this, AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_STATS_NOT_RECEIVED_IN_LIST, R.string.DIALOG_TOAST_INFO_OK));
                        break;
                    case 2: // internet connection error
                        openDialog(new AlertDialog(UserStatsActivity.this, AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_TOAST_ERROR_TITLE, R.string.DIALOG_TOAST_STATS_INTERNET_ERROR_IN_LIST, R.string.DIALOG_TOAST_ERROR_OK));
                        break;
                    case 3: // server error
                        openDialog(new AlertDialog(UserStatsActivity.this, AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_STATS_ERROR_IN_LIST, R.string.DIALOG_TOAST_INFO_OK));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout and strings are resolved
        // after the locale update.
        Application.updateLocale();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stats);
        Display.notifyPreventExtinguishingChanged(this);

        // context must be set before the setUsers call below, which reads the ListView through it.
        // When the static list is still null, as on first entry, the loading activity's list is
        // used; otherwise the list from an earlier refresh is shown again.
        context = this;
        initializeActionBar();

        // Initialize list of users
        setUsers( users == null ? UserStatsLoadingActivity.getUsers() : getUsers() );
    }

    /**
     * This method set static variable with field - UserEntity and refresh listView.
     * @param list List of UserEntity object - group of users
     */
    public static void setUsers(ArrayList<UserEntity> list) {
        users = list;

        // A new adapter replaces the old one on every call, so the list view always reflects the
        // whole given list.
        ListView lv = (ListView) context.findViewById(R.id.views);
        lv.setAdapter(new UserStatsAdapter(context, users));
    }

    /**
     * Initialize ActionBar of this activity
     */
    private void initializeActionBar() {
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.USER_STATS_ACTION_BAR_TITLE);
            ab.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.appbar_bg, null));
            ab.show();
        }
    }

    /**
     * This method allows selecting/clicking on menu items
     * @param item seleceted MenuItem
     * @return extend||super method of "onOptionsItemSelected" in superclass
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:  // close the actual activity
                finish();
                break;

            case R.id.action_refresh:   // Refresh of user stats -> Send request to load actual data
                // The flag stops repeated taps from sending overlapping requests; the handler
                // clears it when the reply comes.
                if(!loading) {
                    openDialog(new UserStatsLoadingDialog(context).showIt());
                    loading = true;

                    Server.sendUserStatsRequest(handler);
                }
                break;

        }
        // Both handled cases still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method creates menu for actionBar in activity
     * @param menu Menu of the activity
     * @return extend||super method of "onCreateOptionsMenu" in superclass
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_stats_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                // Each volume key steps the volume by one within 0 to 10, so at 10 VOLUME_UP
                // leaves it at 10. Either way it plays an alert sound as a sound effect, even at
                // the limit.
                if(SoundSettings.getVolume() < 10) SoundSettings.setVolume(SoundSettings.getVolume()+1 );
                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(SoundSettings.getVolume() > 0) SoundSettings.setVolume(SoundSettings.getVolume()-1 );
                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;
        }
        // Returns true for every key, so any other key is consumed as well and never reaches the
        // superclass.
        return true;
    }

    public static ArrayList<UserEntity> getUsers() {
        return users;
    }
    /**
     * Finishes the last created instance, if any. context is not cleared, so a later call targets
     * the same instance again.
     */
    public static void quit() {
        if(context != null) context.finish();
    }
}
