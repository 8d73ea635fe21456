/*
 * Holds the alert list and drives each row's lifecycle. add inserts new alarms at the top and
 * skips duplicates, update recomputes distances from CarEntity.location, and removeItem
 * deactivates an alarm and then removes it eight seconds later on the UI thread. A counter of
 * running push-in animations is shared with notifyDataSetChanged(boolean), which skips non-forced
 * refreshes while any animation runs. Each animation's end triggers the deferred refresh. An
 * alarm's animated flag lets its row slide in only the first time it is bound after a reset.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Detector.GPS.Coords;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Entity.CarEntity;
import quavino.net.antiradary.radarhunterlite.R;

public class AlertListAdapter extends ArrayAdapter<AlarmEntity> {
    private ArrayList<AlarmEntity> data;
    /**
     * The number of push-in animations that have started and not yet ended. It goes up in
     * onAnimationStart and down in onAnimationEnd.
     */
    private int animated_cells = 0;

    public AlertListAdapter(Context context, ArrayList<AlarmEntity> data) {

        super(context, android.R.layout.simple_list_item_2, data);
        this.data = data;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        View view = inflater.inflate(R.layout.alert_row, parent, false);

        if (this.getCount() >= position) {
            return this.getView(this.getItem(position), view);
        }

        return view;
    }

    private View getView(AlarmEntity alarm, View view) {

        TextView tv_alert_title = (TextView) view.findViewById(R.id.tv_alert_title);
        TextView tv_alert_summary = (TextView) view.findViewById(R.id.tv_alert_summary);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_alert_icon);
        ImageView iv_direction = (ImageView) view.findViewById(R.id.iv_alert_direction);

        // Text to the title
        tv_alert_title.setText(alarm.getTranslatedOriginalType());
        tv_alert_title.setAllCaps(true);
        // Active alarms get the ALARM_LOWER_DISTANCE color and inactive ones splash_color, paired
        // with the red or green arrow set below.
        tv_alert_title.setTextColor(ContextCompat.getColor(this.getContext(), alarm.isActive() ? R.color.ALARM_LOWER_DISTANCE : R.color.splash_color));

        // Text for the summary
        tv_alert_summary.setText(alarm.getDistance() + " " + this.getContext().getString(R.string.METER_ORIGINAL_UNITS));

        // Icon
        iv_icon.setImageResource(alarm.getAlertIcon());

        // Direction-icon
        iv_direction.setImageResource(alarm.isActive()
                ? R.drawable.arrow_red
                : R.drawable.arrow_green
        );

        // The rotation comes from the alarm, so one arrow drawable serves every direction.
        iv_direction.setRotation(alarm.getRotationAngle());

        // Push this view...
        if (!alarm.isAnimated()) {
            // The flag is set before the animation starts, so refreshes triggered while it runs
            // rebind the row without sliding it in again. reset clears the flag, so a re-added
            // alarm animates once more.
            alarm.setAnimated(true);
            this.pushIn(view);
        }

        return view;
    }

    /**
     * Returns an alarm's closed, animated and active flags to false so the same entity can be
     * shown again as a fresh row.
     */
    public void reset(AlarmEntity alarm) {

        alarm.setClosed(false);
        alarm.setAnimated(false);
        alarm.setActive(false);
    }

    /**
     * With sure false, the refresh is dropped while any push-in animation runs and is picked up
     * when the last one ends. With sure true, it always runs. The call is posted to MainActivity's
     * UI thread, so it can be made from the closing thread. super is used because this overload
     * takes a boolean and does not replace the no-argument one.
     */
    public void notifyDataSetChanged(boolean sure) {

        if (this.animated_cells == 0 || sure) {

            MainActivity.getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertListAdapter.super.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void add(AlarmEntity alarm) {

        boolean exists = false;
        AlarmEntity match = null;

        for (AlarmEntity ae : this.data) {

            // Two alarms count as the same if their ids are equal, or if both coordinates are
            // exactly equal and the types are equal. For example, a new id at identical latitude,
            // longitude and type still matches.
            if (ae.getId() == alarm.getId() || (ae.getLatitude() == alarm.getLatitude() && ae.getLongitude() == alarm.getLongitude() && ae.getType().equals(alarm.getType()))) {

                exists = true;
                match = ae;
                break;
            }
        }

        // Unseen alarms go to position 0. A matching alarm is replaced, at the end of the list,
        // only if it is inactive or closed. An active, open match leaves the list untouched.
        if (!exists) {
            this.insert(alarm, 0);
            this.notifyDataSetChanged(false);
        } else if (match != null && (!match.isActive() || match.isClosed())) {
            this.remove(match);
            super.add(alarm);
            this.notifyDataSetChanged(false);
        }
    }

    /**
     * Returns early on an empty list. Otherwise every alarm's distance is rewritten from the car's
     * current location before one refresh.
     */
    public void update() {

        if (this.data.size() == 0) {
            return;
        }

        for (AlarmEntity e : this.data) {
            e.setDistance(Coords.getDistance(CarEntity.location, e.getLocation()));
        }

        this.notifyDataSetChanged(false);
    }

    /**
     * Acts only on active alarms. Because the flag is cleared here, a second call during the
     * countdown does nothing and starts no second thread.
     */
    public void removeItem(AlarmEntity alarm) {

        if (alarm.isActive()) {

            alarm.setActive(false);
            this.notifyDataSetChanged(false);

            this.startClosingThread(alarm);
        }
    }

    /**
     * Sleeps for 8 seconds off the UI thread. An interrupt only prints the trace and moves
     * straight on to the checks. The removal happens only if the application is still running and
     * the alarm was not made active again in the meantime.
     */
    public void startClosingThread(final AlarmEntity alarm) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    Thread.sleep(8 * 1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (Application.isRunning()) {

                    if (!alarm.isActive()) {

                        MainActivity.getContext().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                reset(alarm);
                                AlertListAdapter.this.remove(alarm);
                                // The refresh is forced so the removal shows even while other rows
                                // are still animating.
                                AlertListAdapter.this.notifyDataSetChanged(true);

                                // Once the last alert has gone, the alerts area is hidden.
                                if (AlertListAdapter.this.getCount() == 0) {
                                    MainActivity.hideAlerts();
                                }
                            }
                        });
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * Runs push_left_anim for 500 ms on the row. The listener keeps animated_cells in step with
     * the animations in progress.
     */
    public void pushIn(View view) {

        Animation animation = AnimationUtils.loadAnimation(MainActivity.getContext(), R.anim.push_left_anim);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                AlertListAdapter.this.animated_cells++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlertListAdapter.this.animated_cells--;
                // Catches up on any refresh skipped while this animation ran. It still waits if
                // another animation is in progress.
                AlertListAdapter.this.notifyDataSetChanged(false);
            }
        });

        view.startAnimation(animation);
    }
}
