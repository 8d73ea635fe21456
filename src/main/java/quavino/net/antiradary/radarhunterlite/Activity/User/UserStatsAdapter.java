package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Model.Entity.UserEntity;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Strings;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Builds one row per UserEntity, highlighting the current user and the top three places.
 */
public class UserStatsAdapter extends ArrayAdapter<UserEntity> {

    /**
     * Constructor
     * @param context android Context
     * @param data e.g. list of UserEntity object
     */
    public UserStatsAdapter(Context context, ArrayList<UserEntity> data) {
        super(context, R.layout.user_stats_row, data);
    }

    /**
     *
     * @param position actual position of UserStatsRow in list
     * @param convertView unused, a new row is always inflated
     * @param parent ViewGroup object
     * @return User view (row) in ListView
     */
    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A fresh row is inflated on every call, never reused. attachToRoot is false because the
        // ListView adds the row itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_stats_row, parent, false);
        return getUserView(getItem(position), view);
    }

    /**
     * @param user actual UserEntity object
     * @param view actual generated View object (row)
     * @return Transforms data in given View
     */
    private View getUserView(UserEntity user, View view) {

        // Place -1 is shown as "?.", otherwise as e.g. "7.". The score is formatted by
        // Strings.numeric, followed by the points label.
        TextView nickname = (TextView) view.findViewById(R.id.tv_nick);
        TextView counter = (TextView) view.findViewById(R.id.tv_count);
        TextView score = (TextView) view.findViewById(R.id.tv_score);

        ImageView confidence = (ImageView) view.findViewById(R.id.imageView);


        // The user is actual user -> his row will be highlighted
        if(user.itsMe()) {
            // No reset branch is needed for other users, because rows are never recycled and so
            // never carry this highlight.
            view.setBackgroundColor(Color.argb(10, 255, 255, 255));
            nickname.setTypeface(null, Typeface.BOLD);
            counter.setTypeface(null, Typeface.BOLD);
            score.setTypeface(null, Typeface.BOLD);
        }

        // Set the nickname of entry
        nickname.setText(user.getNickname());

        // Set the place of user of entry
        counter.setText(user.getPlace() == -1 ? "?." :  user.getPlace()+".");

        // Set score of user of entry - format 999 points
        score.setText(Strings.numeric(user.getScore()) + " " + getContext().getString(R.string.USER_STATS_USER_POINTS));

        // Set the confidence image
        int id = getContext().getResources().getIdentifier("confidence_" + user.getConfidence(), "drawable", getContext().getPackageName());
        // The drawable is picked by name, e.g. confidence 2 -> "confidence_2". getIdentifier
        // returns 0 when no such drawable exists.
        confidence.setImageResource(id);

        // Set the confidence image for first places in list
        if(user.getPlace() == 1) confidence.setImageResource(R.drawable.first_place);
        // These run after the confidence image, so places 1-3 replace it with a medal.
        if(user.getPlace() == 2) confidence.setImageResource(R.drawable.second_place);
        if(user.getPlace() == 3) confidence.setImageResource(R.drawable.third_place);

        // Returns generated row view
        return view;
    }
}
