/*
 * Shows a loading screen while requesting logs near the car's location, then hands off to the list
 * screen or reports a failure. onCreate quits with an info dialog when no location is known;
 * otherwise it records a start time and sends the request with a handler. Each reply is held until
 * at least 1250 ms after the send. Then, unless the activity is finishing, the handler stores the
 * list for UserAroundActivity, which reads it through getLogs, and opens that screen, or it shows
 * a failure dialog on MainActivity's context. In both cases the loading screen finishes.
 */
package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

public class UserAroundLoadingActivity extends AppCompatActivity {

    private Handler handler;

    /**
     * Kept static so quit can finish the screen from elsewhere.
     */
    private static UserAroundLoadingActivity context;
    /**
     * Static, so UserAroundActivity can still read the list after this screen has finished.
     */
    private static ArrayList<UserLogEntity> logs;
    /**
     * Set just before the request is sent, so the minimum display time counts from the send.
     */
    private static long start_time = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        handler = new Handler(){
            @Override
            public void handleMessage(final Message input_message){

                if(Application.isRunning()) {

                    final Object obj = input_message.obj;
                    final int what = input_message.what;

                    // keep the loading screen visible for at least 1250 ms
                    int timeDif = (int)(System.currentTimeMillis() - start_time);
                    // Example: a reply after 400 ms waits 1250 − 400 = 850 ms more; a reply after
                    // 2000 ms gives −750, which is clamped to 0.
                    timeDif = 1250 - timeDif < 0 ? 0 : 1250 - timeDif;

                    // Posted on the same thread as the handler, so the delayed work can start
                    // activities and show dialogs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Checked when the delay ends, because the user may have closed the
                            // screen during the wait.
                            if(!UserAroundLoadingActivity.this.isFinishing() && Application.isRunning()) {

                                switch (what) {

                                    //open positive activity and close now
                                    case 29: {

                                        // Stored before the list screen starts, because its
                                        // onCreate reads getLogs when its own list is null. The
                                        // timestamp keeps that screen from refreshing immediately.
                                        logs = (ArrayList<UserLogEntity>) obj;
                                        UserAroundActivity.last_update_time = System.currentTimeMillis();

                                        UserAroundLoadingActivity.this.startActivity(new Intent(UserAroundLoadingActivity.this, UserAroundActivity.class));
                                        break;
                                    }
                                    //open negative dialog
                                    case 30: {
                                        // Uses MainActivity's context because this activity
                                        // finishes right after showing the dialog.
                                        BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_AROUND_DATA_NOT_RECEIVED, R.string.DIALOG_TOAST_INFO_OK));

                                        UserAroundLoadingActivity.this.finish();
                                        break;
                                    }
                                    //open negative dialog
                                    case 31: {
                                        BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_AROUND_DATA_ERROR, R.string.DIALOG_TOAST_INFO_OK));

                                        UserAroundLoadingActivity.this.finish();
                                        break;
                                    }
                                    case 32: {
                                        BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_TOAST_ERROR_TITLE, R.string.DIALOG_TOAST_AROUND_DATA_INTERNET_ERROR, R.string.DIALOG_TOAST_ERROR_OK));

                                        finish();
                                        break;
                                    }
                                }

                                // Runs after every case, so on success the loading screen is
                                // replaced by the list. The failure cases end up calling finish
                                // twice.
                                finish();
                            }
                        }
                    }, timeDif);

                }
            }
        };
        context = this;

        Application.updateLocale();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading_dialog);
        Display.notifyPreventExtinguishingChanged(this);

        // Without a location no request is sent; the dialog shows on MainActivity and this screen
        // closes.
        if(CarEntity.location == null){
            BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_AROUND_NO_LOCATION, R.string.DIALOG_TOAST_INFO_OK));
            finish();
        }
        else {

            initializeActionBar();
            initializeComponents();

            start_time = System.currentTimeMillis();
            Server.sendAroundLogRequest(handler, CarEntity.location);
        }
    }
    /**
     * Null until the first reply with code 29 arrives.
     */
    public static ArrayList<UserLogEntity> getLogs(){
        return logs;
    }

    private void initializeComponents(){
        TextView tv_loading = (TextView)findViewById(R.id.tv_loading_subtitle);
        tv_loading.setText(R.string.USER_AROUND_SUB_TITLE);
    }
    private void initializeActionBar(){
        ActionBar ab = getSupportActionBar();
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
        return super.onOptionsItemSelected(item);
    }
    /**
     * Does nothing until onCreate has run at least once.
     */
    public static void quit(){
        if(context != null)context.finish();
    }
}
