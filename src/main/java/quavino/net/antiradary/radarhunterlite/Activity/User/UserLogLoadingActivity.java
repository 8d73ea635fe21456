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
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

/** Loading Activity for UserLogActivity */
public class UserLogLoadingActivity extends AppCompatActivity {

    /**
     * Set in onCreate just before the request, so the minimum display time is measured from
     * sending it.
     */
    private static long start_time = 0; // Loading start time
    private static UserLogLoadingActivity context; // Activity context
    /**
     * Filled only on a successful response, before UserLogActivity is started, which reads it in
     * its onCreate.
     */
    private static ArrayList<UserLogEntity> logs; // ArrayList logs

    /** Handler, that called after custom server request complete */
    private Handler handler = new Handler() {

        // Receive message from server request
        public void handleMessage(Message msg) {

            // If application is running
            if (Application.isRunning()) {

                // Copied into finals because the delayed Runnable runs after handleMessage
                // returns, and the Message is not meant to be read after that.
                final Object obj = msg.obj;
                final int what = msg.what;

                // Milliseconds since the request was sent; below it becomes the remaining wait,
                // e.g. a response after 400 ms waits 850 ms more, one after 2000 ms waits 0.
                int left_delay = (int)(System.currentTimeMillis() - start_time);

                // Show this screen at least 1.25 seconds, if server responds faster
                if (1250 - left_delay < 0) {
                    left_delay = 0;
                }
                else {
                    left_delay = 1250 - left_delay;
                }

                // Make delay
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // If activity not finishing yet and app in state running
                        if (!isFinishing() && Application.isRunning()) {

                            // Parse Server Response
                            switch (what) {

                                case 4: { // Data has been successful loaded
                                    UserLogLoadingActivity.logs = (ArrayList<UserLogEntity>)obj;
                                    startActivity(new Intent(UserLogLoadingActivity.this, UserLogActivity.class)); // NEXT
                                    break;
                                }
                                case 5: { // Request was not executed, some error occurs
                                    // The dialogs open on MainActivity's context because this
                                    // activity is finished right afterwards.
                                    BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_INFO,
                                            R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_LOGS_DATA_NOT_RECEIVED,
                                            R.string.DIALOG_TOAST_INFO_OK));
                                    finish(); // Close this activity (back to the previous)
                                    break;
                                }
                                case 6: { // Internet connection error
                                    BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_WRONG,
                                            R.string.DIALOG_TOAST_ERROR_TITLE, R.string.DIALOG_TOAST_LOGS_DATA_INTERNET_ERROR,
                                            R.string.DIALOG_TOAST_ERROR_OK));
                                    finish(); // Close this activity (back to the previous)
                                    break;
                                }
                                case 7: { // Parsing server data error
                                    BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_INFO,
                                            R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_LOGS_DATA_ERROR,
                                            R.string.DIALOG_TOAST_INFO_OK));
                                    finish(); // Close this activity (back to the previous)
                                    break;
                                }
                            }
                            // Runs on every path, success included, so going back from the log
                            // list skips this loading screen.
                            finish(); // Delete this activity from back Stack
                        }
                    }
                }, left_delay);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Application.updateLocale(); // Update Application locale

        // Activity starting
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_dialog);
        Display.notifyPreventExtinguishingChanged(this);

        // Set before the request is sent, so quit() can close the screen while it is waiting.
        context = this;

        initializeActionBar(); // Initialize ActionBar
        initializeComponents(); // Set loading subtitle

        // Taken right before sending, so handler delays are counted from the request, not from
        // activity creation.
        start_time = System.currentTimeMillis();
        Server.sendUserLogsRequest(handler); // Send Logs request to server
    }

    /** Return Logs */
    public static ArrayList<UserLogEntity> getLogs() {return logs;}

    /** Initialize components */
    private void initializeComponents() {
        ((TextView)findViewById(R.id.tv_loading_subtitle)).setText(R.string.USER_LOGS_SUB_TITLE);
    }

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
        }

        return super.onOptionsItemSelected(item);
    }

    /** Close activity */
    public static void quit() {

        // If activity not closed yet -> close
        if (context != null) {
            context.finish();
        }
    }
}
