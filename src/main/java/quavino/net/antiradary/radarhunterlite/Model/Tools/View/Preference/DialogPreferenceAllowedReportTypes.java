/*
 * Shows a custom dialog of three check boxes that choose which report types are allowed, stored as
 * a set of string tags through ReportSettings. Binding tints the boxes and checks each one whose
 * tag is in the stored set. The boxes are independent, so any combination is possible, including
 * none. The layout's OK button collects the checked tags into a new set, always stores it, then
 * dismisses; the cancel button only dismisses. Unlike the other dialog preferences here, no
 * summary is set.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.Preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.preference.DialogPreference;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArraySet;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.Set;

import quavino.net.antiradary.radarhunterlite.Model.Settings.ReportSettings;
import quavino.net.antiradary.radarhunterlite.R;

public class DialogPreferenceAllowedReportTypes extends DialogPreference {
    /**
     * These are the tags stored in the set. setDefaultValue matches stored entries against these
     * exact strings, so changing one leaves older stored sets holding an entry that no box
     * recognises.
     */
    private static final String TYPE_POLICE_PATROL = "hlidka";
    private static final String TYPE_MOBILE_RADAR = "radar";
    private static final String TYPE_MOBILE_LASER = "laser";

    private CheckBox
            cb_police_patrol,
            cb_mobile_radar,
            cb_mobile_laser;


    public DialogPreferenceAllowedReportTypes(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_allowed_report_types);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Title and builder buttons are cleared so only the layout's own buttons act; those are
        // wired in onBindDialogView.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onBindDialogView(View view) {
        cb_police_patrol = (CheckBox) view.findViewById(R.id.cb_police_patrol);
        cb_mobile_radar = (CheckBox) view.findViewById(R.id.cb_mobile_radar);
        cb_mobile_laser = (CheckBox) view.findViewById(R.id.cb_mobile_laser);
        setThemeTintColor(cb_police_patrol);
        setThemeTintColor(cb_mobile_radar);
        setThemeTintColor(cb_mobile_laser);
        // No check listener is attached here, so each box toggles on its own.
        setDefaultValue();
        Button positive_button = (Button) view.findViewById(R.id.bt_dialog_positive);
        positive_button.setOnClickListener(getPositiveEvent());
        Button negative_button = (Button) view.findViewById(R.id.bt_dialog_negative);
        negative_button.setOnClickListener(getNegativeEvent());
        super.onBindDialogView(view);
    }

    private View.OnClickListener getPositiveEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A fresh set is built from the three boxes on every press, so unchecking all
                    // of them stores an empty set. It is stored even when unchanged, unlike the
                    // direction dialog. Example: patrol and laser checked give {"hlidka",
                    // "laser"}.
                    Set<String> s = new ArraySet<>();
                if (cb_police_patrol.isChecked()){
                    s.add(TYPE_POLICE_PATROL);
                }
                if (cb_mobile_radar.isChecked()){
                    s.add(TYPE_MOBILE_RADAR);
                }
                if (cb_mobile_laser.isChecked()){
                    s.add(TYPE_MOBILE_LASER);
                }

                ReportSettings.setAllowedReportTypes(s);
                Dialog dialog = getDialog();
                dialog.dismiss();
            }
        };
    }

    private View.OnClickListener getNegativeEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = getDialog();
                dialog.dismiss();
            }
        };
    }

    private void setDefaultValue(){
        Set<String> s = ReportSettings.getAllowedReportTypes();
        // A null stored set leaves all boxes unchecked, as an empty one does; entries other than
        // the three tags are ignored.
        if (s == null){
            //nicnedelat
        }
        else{
            if(s.contains(TYPE_POLICE_PATROL)){
                cb_police_patrol.setChecked(true);
            }
            if(s.contains(TYPE_MOBILE_RADAR)){
                cb_mobile_radar.setChecked(true);
            }
            if(s.contains(TYPE_MOBILE_LASER)){
                cb_mobile_laser.setChecked(true);
            }
        }
    }

    /**
     * Both states get the same color. It is only applied when SDK_INT is above 20.
     */
    private void setThemeTintColor(CheckBox rb){
        // setButtonTintList needs API 21, which this check matches.
        if(Build.VERSION.SDK_INT>20){
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{ -android.R.attr.state_checked }, // unchecked
                            new int[]{  android.R.attr.state_checked }  // checked
                    },
                    new int[] {
                            ContextCompat.getColor(getContext(), R.color.splash_color),
                            ContextCompat.getColor(getContext(), R.color.splash_color)
                    }
            );
            rb.setButtonTintList(colorStateList);
        }
    }
}
