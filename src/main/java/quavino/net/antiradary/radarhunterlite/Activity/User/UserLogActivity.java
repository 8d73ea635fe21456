package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.UserLogsLoadingDialog;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

/** Activity for get alarms, which synchronized with server */
public class UserLogActivity extends BaseActivity {

    /**
     * Static so the static setLogs can replace it; rebuilt on every setLogs call.
     */
    private static UserLogAdapter adapter;

    /**
     * Kept statically across visits, so reopening the screen shows the last loaded list without a
     * new request.
     */
    private static ArrayList<UserLogEntity> logs; // ArrayList logs
    /**
     * Needed by the static setLogs to find the list view; it must be set before setLogs is first
     * called, and is cleared when the activity is destroyed.
     */
    private static Activity context; // Activity context
    /**
     * True while a refresh request is in flight; reset in the handler whatever the response is.
     */
    private static boolean loading = false; // Is page currently in loading

    /**  Handler, that called after custom server request complete */
    private Handler handler = new Handler() {

        // Receive message from server request
        public void handleMessage(Message msg) {

            // If application is running
            if (Application.isRunning()) {

                // Close previous opened dialog
                BaseActivity.resetDialog();
                // Cleared before the response is parsed so refresh can be pressed again even after
                // an error.
                loading = false; // loading is end

                // Parse Server Response
                switch (msg.what) {

                    // The same result codes as in UserLogLoadingActivity; for 4, msg.obj has to be
                    // an ArrayList of UserLogEntity, as the unchecked cast assumes.
                    case 4: { // Data have successful loaded
                        UserLogActivity.setLogs((ArrayList<UserLogEntity>) msg.obj);
                        Toast.makeText(getApplicationContext(), R.string.USER_LOGS_TOAST_DATA_SUCCESSFULLY_LOADED, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 5: { // Request have not executed, some error occurs
                        BaseActivity.openDialog(new AlertDialog(UserLogActivity.this, AlertDialog.DIALOG_TYPE_INFO,
                                R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_LOGS_DATA_NOT_RECEIVED_IN_LIST,
                                R.string.DIALOG_TOAST_INFO_OK));
                        break;
                    }
                    case 6: { // Internet connection error
                        BaseActivity.openDialog(new AlertDialog(UserLogActivity.this, AlertDialog.DIALOG_TYPE_INFO,
                                R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_LOGS_DATA_INTERNET_ERROR_IN_LIST,
                                R.string.DIALOG_TOAST_INFO_OK));
                        break;
                    }
                    case 7: { // Parsing server data error
                        BaseActivity.openDialog(new AlertDialog(UserLogActivity.this, AlertDialog.DIALOG_TYPE_INFO,
                                R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_LOGS_DATA_ERROR_IN_LIST,
                                R.string.DIALOG_TOAST_INFO_OK));
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set first because setLogs, called further down in onCreate, looks up the list view
        // through this field.
        context = this;
        Application.updateLocale(); // Update Application locale

        // Activity starting
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats);
        Display.notifyPreventExtinguishingChanged(this);

        // After this the list is filled: logs kept statically from an earlier visit take
        // precedence over those UserLogLoadingActivity fetched.
        initializeActionBar(); // Initialize ActionBar

        // Initialize logs ArrayList
        setLogs(logs == null ? UserLogLoadingActivity.getLogs() : getLogs());

        // On log item click action
        final ListView lv = (ListView) findViewById(R.id.views);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the adapter's list, which is the same list object as logs.
                UserLogEntity entity = adapter.getItems().get(position);

                // The query puts latitude and longitude separated by a space, e.g. "q=50.08
                // 14.42"; any app handling ACTION_VIEW for that URI may open it.
                if (entity != null) {

                    // Open map with the log position
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?q=" + entity.getLatitude() + " " + entity.getLongitude())));
                }
            }
        });
    }

    /** Initialize Logs */
    public static void setLogs(ArrayList<UserLogEntity> list) {

        logs = list;

        // A list that arrives after the screen was closed is only kept for the next visit.
        if (context == null) return;

        // Requires setContentView to have run on context, otherwise the list view is not found.
        final ListView lv = (ListView)context.findViewById(R.id.views);
        // A new adapter replaces the old one, so the list view always shows exactly the list
        // passed in.
        adapter = new UserLogAdapter(context, logs); // Initialize ArrayAdapter with logs data
        lv.setAdapter(adapter);
    }

    /** Return Logs */
    public static ArrayList<UserLogEntity> getLogs() { return logs;}

    /** Initialize ActionBar */
    private void initializeActionBar() {

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeButtonEnabled(true); // Show back home button
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.USER_LOGS_ACTION_BAR_TITLE); // Set ActionBar title
            ab.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.appbar_bg, null)); // Set background
            ab.show(); // Show ActionBar
        }
    }

    /** Event of press activity control button */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {
                finish(); // Close activity
                break;
            }

            // The map screen reads the logs through the static getLogs, so it shows whatever list
            // is current here.
            case R.id.action_map: {
                startActivity(new Intent(this, UserLogMapActivity.class)); // Open logs map
                break;
            }
            case R.id.action_refresh: {

                // Disable direct clicks to refresh button
                if (!loading) {
                    // The flag is set together with opening the dialog, so a second press before
                    // the response arrives sends no second request.
                    openDialog(new UserLogsLoadingDialog(context).showIt());
                    UserLogActivity.loading = true;
                    Server.sendUserLogsRequest(handler);
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /** Initialize ActionBar menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_around_menu, menu);
        return true;
    }

    /** Event of press Device buttons */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same key handling as the map screens: every key is consumed and the volume stays within
        // 0..10.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                finish(); // Close activity
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {

                // Increase Application volume
                if (SoundSettings.getVolume() < 10) { // If volume not reach max
                    SoundSettings.setVolume(SoundSettings.getVolume() + 1);
                }
                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {

                // Decrease Application volume
                if (SoundSettings.getVolume() > 0) { // If volume not zero
                    SoundSettings.setVolume(SoundSettings.getVolume() - 1);
                }
                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;
            }
        }
        return true;
    }

    /** Forget this activity once destroyed, unless a newer one has taken its place */
    @Override
    public void onDestroy() {
        if (context == this) context = null;
        super.onDestroy();
    }

    /** Close activity */
    public static void quit() {

        // If activity not closed yet -> close
        if (context != null) {
            context.finish();
        }
    }
}
