/*
 * Lists log entries near the car's location, first seeded from the loading screen's result and
 * later refreshed from the server. Static fields hold the list, its adapter and the current
 * instance, so setLogs can rebind the list view from onCreate or from the reply handler. refresh
 * opens a loading dialog, raises the loading flag and sends the request. The handler clears both,
 * then stores the new list with a timestamp or shows an info dialog for each failure code. Tapping
 * an entry opens its coordinates in a map view, and the volume keys step the alert volume.
 */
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.UserAroundLoadingDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

public class UserAroundActivity extends BaseActivity {

    /**
     * Created in onCreate on the main thread, so server replies are handled there and may touch
     * views.
     */
    private Handler handler;

    /**
     * setLogs uses it to find the list view, and quit uses it to finish the last created instance.
     */
    private static Activity context;
    /**
     * True from refresh until the handler receives a reply. It stops the menu and onCreate from
     * starting overlapping requests.
     */
    private static boolean loading = false;
    /**
     * Also written by UserAroundLoadingActivity on success. onCreate tests it against a
     * five-minute window. Its starting value of 0 makes any current time count as stale.
     */
    public static long last_update_time = 0;

    /**
     * Static, so the list survives the activity being recreated; onCreate rebinds it instead of
     * reloading.
     */
    private static ArrayList<UserLogEntity> logs;
    private static UserLogAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Handles reply codes 29 to 32. Any other code still clears the dialog and the loading
        // flag with no other effect. Replies that arrive while Application.isRunning is false are
        // ignored entirely.
        handler = new Handler(){
            @Override
            public void handleMessage(Message input_message){

                if(Application.isRunning()) {

                    resetDialog();
                    loading = false;

                    switch (input_message.what) {

                        // logs received
                        case 29: {

                            // Restarts the five-minute staleness window used in onCreate.
                            last_update_time = System.currentTimeMillis();

                            setLogs((ArrayList<UserLogEntity>) input_message.obj);
                            Toast.makeText(getApplicationContext(), R.string.USER_AROUND_TOAST_DATA_SUCCESSFULLY_LOADED, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // no logs
                        case 30: {

                            openDialog(new AlertDialog(UserAroundActivity.this, AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_AROUND_DATA_NOT_RECEIVED_IN_LIST, R.string.DIALOG_TOAST_INFO_OK));
                            break;
                        }
                        // server error
                        case 31: {

                            openDialog(new AlertDialog(UserAroundActivity.this, AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_AROUND_DATA_ERROR_IN_LIST, R.string.DIALOG_TOAST_INFO_OK));
                            break;
                        }
                        // connection error
                        case 32: {

                            openDialog(new AlertDialog(UserAroundActivity.this, AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_AROUND_DATA_INTERNET_ERROR_IN_LIST, R.string.DIALOG_TOAST_INFO_OK));
                            break;
                        }
                    }
                }
            }
        };

        Application.updateLocale();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.stats);
        Display.notifyPreventExtinguishingChanged(this);

        // Must come before setLogs, which reads the static context to find the list view.
        UserAroundActivity.context = this;

        initializeActionBar();

        // On the first creation logs is null, so the loading screen's list is bound; on later
        // creations the retained list is bound again.
        setLogs(logs == null ? UserAroundLoadingActivity.getLogs() : getLogs());

        final ListView lv = (ListView) findViewById(R.id.views);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Reads from the current adapter, so the position matches the list that setLogs
                // last bound.
                UserLogEntity entity = adapter.getItems().get(position);

                if(entity != null){

                    // Create a Uri from an intent string. Use the result to create an Intent.
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?q=" + entity.getLatitude() + " " + entity.getLongitude())
                    );

                    // ACTION_VIEW on the maps URL lets the system pick which installed app opens
                    // the location.
                    startActivity(intent);
                }

            }
        });

        // refresh when the data is older than five minutes, with the same conditions as the
        // refresh menu item
        if(last_update_time + 300000L < System.currentTimeMillis() && !loading && CarEntity.location != null){

            // Example: if the loading screen stored its result at time T, opening the list at
            // T+60000 ms keeps that list, while opening it after T+300000 ms sends a new request.
            refresh();
        }
    }

    /**
     * Replaces the list and builds a new adapter on the static context's list view. It needs
     * context set and its layout inflated first. A null list is passed on to the adapter as is.
     */
    public static void setLogs(ArrayList<UserLogEntity> list){

        logs = list;

        ListView lv = (ListView) context.findViewById(R.id.views);
        adapter = new UserLogAdapter(context, logs);
        lv.setAdapter(adapter);
    }
    public static ArrayList<UserLogEntity> getLogs(){
        return logs;
    }
    /**
     * Shows an Up button, which onOptionsItemSelected treats as finish.
     */
    public void initializeActionBar(){
        ActionBar ab = this.getSupportActionBar();

        if(ab != null){
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.USER_AROUND_ACTION_BAR_TITLE);

            ab.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.appbar_bg, null));
            ab.show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// Handle action bar item clicks here. The action bar will
// automatically handle clicks on the Home/Up button, so long
// as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
//noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            finish();
        }
        else if(id == R.id.action_map) {

            startActivity(new Intent(this, UserAroundMapActivity.class));
        }
        else if (id == R.id.action_refresh) {

            // A tap while a request is pending does nothing. Without a known location, an info
            // dialog is shown on MainActivity's context instead of sending a request.
            if(!loading){

                if(CarEntity.location == null){

                    openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_AROUND_NO_LOCATION_IN_LIST, R.string.DIALOG_TOAST_INFO_OK));
                }
                else{

                    refresh();
                }
            }
        }
        // Items handled above are still passed to the superclass, whose return value is used.
        return super.onOptionsItemSelected(item);
    }
    private void refresh(){

        // The dialog is opened before the request is sent; the handler's resetDialog closes it on
        // any reply.
        openDialog(new UserAroundLoadingDialog(this).showIt());
        loading = true;

        Server.sendAroundLogRequest(handler, CarEntity.location);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.user_around_menu, menu);

        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each volume key moves the setting one step within 0 to 10 and plays a sample sound, even
        // at a limit; for example, pressing up at 10 keeps 10 and still plays. Back finishes the
        // activity. The method returns true for every key, so keys not listed here are consumed as
        // well.
        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP: {

                if(SoundSettings.getVolume() < 10){

                    SoundSettings.setVolume(SoundSettings.getVolume() + 1);
                }

                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);

                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {

                if(SoundSettings.getVolume() > 0){

                    SoundSettings.setVolume(SoundSettings.getVolume() - 1);
                }

                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;
            }
            case KeyEvent.KEYCODE_BACK: {

                finish();
                break;
            }
        }

        return true;
    }
    /**
     * Does nothing if no instance has been created yet.
     */
    public static void quit(){
        if(context != null)context.finish();
    }
}
