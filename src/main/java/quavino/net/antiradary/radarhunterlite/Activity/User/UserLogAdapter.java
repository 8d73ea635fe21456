package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Strings;
import quavino.net.antiradary.radarhunterlite.R;

/** ArrayAdapter for logs */
public class UserLogAdapter extends ArrayAdapter<UserLogEntity> {

    /**
     * The same list object is given to the superclass, so getItems and getItem see the same data.
     */
    private ArrayList<UserLogEntity> items; // ArrayList objects to adapter

    public UserLogAdapter(Context context, ArrayList<UserLogEntity> data) {
        super(context, R.layout.user_log_row, data);
        this.items = data;
    }

    /**
     * Create a View to display the data at the
     * specified position in the Data Set
     * @param position position of the item within the adapter's data set of the item whose view we want
     * @param convertView old view to be reused if possible
     * @param parent The parent that this view will eventually be attached to
     * @return view corresponding to the data at the specified position
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Each call inflates its own row, so no values from an earlier row carry over.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_log_row, parent, false);
        UserLogEntity log = getItem(position);

        return getLogView(log, view);
    }

    /** Initialize View */
    private View getLogView(UserLogEntity log, View view) {

        ImageView icon = (ImageView) view.findViewById(R.id.ic_alarm_type);
        TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
        TextView tv_angle = (TextView) view.findViewById(R.id.tv_angle_value);
        TextView tv_created = (TextView) view.findViewById(R.id.tv_created_value);

        // An address of "------" or an empty one shows the type text instead; any other address is
        // passed to Strings.abbreviate with a limit of 30.
        tv_address.setText(log.getAddress().equals("------") || log.getAddress().equals("") ? getContext().getString(log.getTypeRES()) : Strings.abbreviate(log.getAddress(), 30));
        // The angle is followed by a space and the unit text, e.g. 45 becomes "45 " plus the unit
        // string.
        tv_angle.setText(log.getAngle() + " " + getContext().getString(R.string.ANGLE_UNITS));
        tv_created.setText(log.getCreated());
        icon.setImageResource(log.getIcon());

        // Return the completed view to render on screen
        return view;
    }

    public ArrayList<UserLogEntity> getItems() { return items; }
}
