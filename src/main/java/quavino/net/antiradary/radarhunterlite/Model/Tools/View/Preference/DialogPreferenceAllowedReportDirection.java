/*
 * Shows a custom dialog for choosing the allowed report direction, which is stored as one int
 * through ReportSettings. The constructor writes the stored value into the preference summary.
 * When the dialog is bound, the three radio buttons are tinted, given a listener that keeps one
 * checked, and preset from the stored value. The layout's own OK button reads the checked button,
 * stores its constant only if it differs, refreshes the summary and dismisses; the cancel button
 * only dismisses. setSummary and setDefaultValue map the same three constants and send any other
 * stored value to the in-direction choice.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.Preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.preference.DialogPreference;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import quavino.net.antiradary.radarhunterlite.Model.Settings.ReportSettings;
import quavino.net.antiradary.radarhunterlite.R;

public class DialogPreferenceAllowedReportDirection extends DialogPreference {
    /**
     * These are the values written to ReportSettings. setSummary, setDefaultValue and the OK
     * handler all switch on them, so changing one changes which stored value each button stands
     * for.
     */
    private static final int ALL_DIRECTIONS = 2;
    private static final int IN_DIRECTION = 1;
    private static final int BOTH_DIRECTIONS = 361;

    /**
     * These are assigned in onBindDialogView, so they are null until the dialog view exists; the
     * listeners below read them only after that.
     */
    private RadioButton
            rb_in_direction,
            rb_both_directions,
            rb_all_directions;


    public DialogPreferenceAllowedReportDirection(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_allowed_report_direciton);
        // Runs before any dialog exists, so the summary reflects the stored setting as soon as the
        // preference is shown.
        setSummary();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Clearing the title and the builder's buttons leaves only the layout's bt_dialog_positive
        // and bt_dialog_negative, which are wired in onBindDialogView.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onBindDialogView(View view) {
        rb_in_direction = (RadioButton) view.findViewById(R.id.rb_in_direction);
        rb_both_directions = (RadioButton) view.findViewById(R.id.rb_both_direction);
        rb_all_directions = (RadioButton) view.findViewById(R.id.rb_all_directions);
        setThemeTintColor(rb_in_direction);
        setThemeTintColor(rb_both_directions);
        setThemeTintColor(rb_all_directions);
        // Listeners are attached before setDefaultValue, so the preset check also goes through the
        // exclusion logic.
        rb_in_direction.setOnCheckedChangeListener(getOnCheckedListener());
        rb_both_directions.setOnCheckedChangeListener(getOnCheckedListener());
        rb_all_directions.setOnCheckedChangeListener(getOnCheckedListener());
        setDefaultValue();
        Button positive_button = (Button) view.findViewById(R.id.bt_dialog_positive);
        positive_button.setOnClickListener(getPositiveEvent());
        Button negative_button = (Button) view.findViewById(R.id.bt_dialog_negative);
        negative_button.setOnClickListener(getNegativeEvent());
        super.onBindDialogView(view);
    }

    private CompoundButton.OnCheckedChangeListener getOnCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Exclusivity is kept by hand. On a check, all three buttons are cleared, the
                // sender included, and the sender is checked again last. The uncheck callbacks
                // those clears cause arrive with b false and change nothing. Example: with
                // in-direction checked, tapping all-directions clears in-direction and leaves only
                // all-directions checked.
                if (b) {
                    rb_both_directions.setChecked(false);
                    rb_in_direction.setChecked(false);
                    rb_all_directions.setChecked(false);
                    compoundButton.setChecked(true);
                }
            }
        };
    }


    private View.OnClickListener getPositiveEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 stays only if no button is checked. Otherwise the checks below run in order
                // and the last checked one wins, which with exclusive buttons is the single
                // checked one.
                int value = -1;
                if (rb_both_directions.isChecked()){
                    value = BOTH_DIRECTIONS;
                }
                if (rb_in_direction.isChecked()){
                    value = IN_DIRECTION;
                }
                if (rb_all_directions.isChecked()){
                    value = ALL_DIRECTIONS;
                }

                // Writes and refreshes the summary only on a change, so pressing OK on the stored
                // choice just closes the dialog.
                if (ReportSettings.getAllowedReportDirection()!= value){
                    // is different than actual
                    ReportSettings.setAllowedReportDirection(value);
                    setSummary();
                }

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

    private void setSummary(){
        String custom = getContext().getString(R.string.APPS_ALLOWED_REPORT_DIRECTION_SUMMARY);
        // The literal "%s" is replaced with a plain string replace, not String.format, so any
        // other specifier in the template stays as text. The default case covers IN_DIRECTION and
        // any unknown stored value such as -1.
        switch (ReportSettings.getAllowedReportDirection()){
            case ALL_DIRECTIONS:
                setSummary(custom.replace("%s", getContext().getString(R.string.ALL_DIRECTIONS)));
                break;
            case BOTH_DIRECTIONS:
                setSummary(custom.replace("%s", getContext().getString(R.string.APPS_ALLOWED_REPORT_DIRECTION_BOTH_DIRECTIONS)));
                break;
            default:
                setSummary(custom.replace("%s", getContext().getString(R.string.APPS_ALLOWED_REPORT_DIRECTION_IN_DIRECTION)));
                break;

        }
    }

    private void setDefaultValue(){
        // Uses the same mapping as setSummary, so the preset button matches the summary text. An
        // unknown stored value preselects in-direction, and pressing OK then stores IN_DIRECTION
        // (1) because it differs.
        switch (ReportSettings.getAllowedReportDirection()){
            case ALL_DIRECTIONS:
                rb_all_directions.setChecked(true);
                break;
            case BOTH_DIRECTIONS:
                rb_both_directions.setChecked(true);
                break;
            default:
                rb_in_direction.setChecked(true);
                break;

        }
    }

    /**
     * Both states get the same color, so the tint does not change on checking. It is only applied
     * when SDK_INT is above 20; otherwise the default tint stays.
     */
    private void setThemeTintColor(RadioButton rb){
        // setButtonTintList exists from API 21, which this check matches.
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
