/*
 * Shows a loading screen while a user stats request runs. It then either opens UserStatsActivity
 * with the received list or opens an alert on MainActivity's context, and finishes itself.
 * onCreate records the send time and sends the request with this activity's handler. The handler
 * defers its work so the screen stays up for at least 1250 ms after the request was sent. The
 * fetched list is kept in a static field that UserStatsActivity reads through getUsers on its
 * first creation.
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
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

public class UserStatsLoadingActivity extends AppCompatActivity {

    /**
     * Most recently created instance, used only by quit.
     */
    private static UserStatsLoadingActivity context;

    /**
     * Milliseconds at which onCreate sent the request; the handler measures elapsed time from it.
     */
    private static long start_time = 0;

    /**
     * List from the last reply with code 0. It is static so UserStatsActivity can read it after
     * this activity has finished.
     */
    private static ArrayList<UserEntity> users;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(Application.isRunning()) {

                final Object obj = msg.obj;
                final int what = msg.what;
                // Elapsed time since the request. For example, a reply after 400 ms gives a delay
                // of 400, and the result is handled 850 ms later. A reply after 2000 ms gives a
                // negative remainder, which is clamped to 0.
                final int delay = (int)(System.currentTimeMillis() - start_time);

                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The checks are repeated here because during the wait the user
                                // may leave or the application may stop.
                                if (!isFinishing()) {
                                    if(Application.isRunning()) {
                                        switch (what) {
                                            case 0: //loaded users
                                                users = (ArrayList<UserEntity>) obj;
                                                // The list is stored before UserStatsActivity
                                                // starts, since its onCreate reads it through
                                                // getUsers.
                                                startActivity(new Intent(UserStatsLoadingActivity.this, UserStatsActivity.class));
                                                break;
                                            case 1: // toast message about no received stats
                                                // The alerts use MainActivity's context rather than
                                                // this activity, which finishes just below.
                                                BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_STATS_NOT_RECEIVED, R.string.DIALOG_TOAST_INFO_OK));
                                                break;
                                            case 2: // internet connection error
                                                BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_TOAST_ERROR_TITLE, R.string.DIALOG_TOAST_STATS_INTERNET_ERROR, R.string.DIALOG_TOAST_ERROR_OK));
                                                break;
                                            case 3: // server error
                                                BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_INFO, R.string.DIALOG_TOAST_INFO_TITLE, R.string.DIALOG_TOAST_STATS_ERROR, R.string.DIALOG_TOAST_INFO_OK));
                                                break;
                                            default:
                                                break;
                                        }

                                        // Once both checks pass, this finishes for every result
                                        // code, including unknown ones.
                                        finish();
                                    }
                                }
                            }
                        }, 1250 - delay < 0 ? 0 : 1250 - delay);
            }


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else, so quit can finish this screen as soon as onCreate has begun.
        context = this;
        Application.updateLocale();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading_dialog);
        Display.notifyPreventExtinguishingChanged(this);

        initializeActionBar();
        initializeComponents();

        // Before send request, save time of request
        start_time = System.currentTimeMillis();

        // Sent after start_time is set, so the handler's delay is measured from this call.
        Server.sendUserStatsRequest(handler);
    }

    public static ArrayList<UserEntity> getUsers() {
        return users;
    }

    private void initializeComponents() {
        TextView tv_subtitle = (TextView) findViewById(R.id.tv_loading_subtitle);
        tv_subtitle.setText(R.string.USER_STATS_SUB_TITLE);
    }

    /**
     * Initialize ActionBar of this activity
     */
    private void initializeActionBar(){
        ActionBar ab = getSupportActionBar();
        if(ab != null) {

            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);

            ab.setTitle(R.string.USER_STATS_ACTION_BAR_TITLE);
            ab.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.appbar_bg, null));
            ab.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Going up only finishes the activity; a reply that arrives later is dropped by the
            // isFinishing check.
            case android.R.id.home: // Exit this activity
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the last created instance, if any, without clearing the reference.
     */
    public static void quit() {
        if(context != null) context.finish();
    }

}
