/*
 * Binds alarm entities to rows inflated from alarm_row, showing each alarm's translated type, its
 * distance in meters and a rotated direction icon, with type and distance in the alarm's own
 * color. The adapter and ArrayAdapter share the list passed to the constructor. update refills
 * that list in place and refreshes the view, while remove deletes an entry by id without
 * refreshing.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Strings;
import quavino.net.antiradary.radarhunterlite.R;

public class AlarmListAdapter extends ArrayAdapter<AlarmEntity> {
    /**
     * The same list object handed to super, so clearing or adding to it changes what ArrayAdapter
     * reports for getCount and getItem.
     */
    private ArrayList<AlarmEntity> data;

    public AlarmListAdapter(Context context, ArrayList<AlarmEntity> data) {

        super(context, android.R.layout.simple_list_item_2, data);
        this.data = data;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new row is inflated on every call and convertView is never reused, so every row is
        // bound from scratch.
        View view = inflater.inflate(R.layout.alarm_row, parent, false);

        return this.getView(this.getItem(position), view);
    }

    private View getView(AlarmEntity alarm, View view) {

        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        ImageView iv_direction = (ImageView) view.findViewById(R.id.iv_direction);

        tv_type.setText(alarm.getTranslatedType());
        tv_type.setTextColor(ContextCompat.getColor(this.getContext(), alarm.getColor()));

        tv_distance.setText(Strings.numeric(alarm.getDistance()) + " " + this.getContext().getString(R.string.METER_UNITS));
        tv_distance.setTextColor(ContextCompat.getColor(this.getContext(), alarm.getColor()));

        iv_direction.setImageResource(alarm.getDirectionIcon());
        iv_direction.setRotation(alarm.getRotationAngle());

        return view;
    }

    /**
     * Empties the held list, copies every alarm from alarms in order, then notifies once. alarms
     * must be a different list object, because clearing first would otherwise empty it before the
     * copy.
     */
    public void update(ArrayList<AlarmEntity> alarms) {

        this.data.clear();

        for (AlarmEntity e : alarms) {
            this.data.add(e);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Matches by id rather than by object equality, so a different instance with the same id
     * removes the stored one. Only the first match is removed. Unlike ArrayAdapter.remove, it does
     * not call notifyDataSetChanged, so the view changes only on a later notify.
     */
    @Override
    public void remove(AlarmEntity alarm) {

        int index = 0;
        int found_index = -1;

        for (AlarmEntity ae : this.data) {

            if (ae.getId() == alarm.getId()) {
                found_index = index;
                break;
            }

            index++;
        }

        if (found_index != -1) {
            this.data.remove(found_index);
        }
    }
}
