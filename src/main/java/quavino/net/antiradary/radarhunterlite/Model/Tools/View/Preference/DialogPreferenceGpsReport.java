/*
 * Shows a custom dialog of three radio buttons for the GPS-state report setting, which is stored
 * as a string through SoundSettings. The constructor sets the summary from the stored value.
 * Binding tints the buttons, gives them a listener that keeps one checked, and presets them from
 * the stored value. The layout's OK button maps the checked button to its string, stores it only
 * if it differs from the stored one, refreshes the summary and dismisses; cancel only dismisses.
 * Stored strings other than "always" and "in_car" are shown and preset as "never".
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

import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.R;

public class DialogPreferenceGpsReport extends DialogPreference {
    /**
     * These strings are stored by SoundSettings and matched in the switch statements; setSummary,
     * setDefaultValue and the OK handler must all use the same set.
     */
    private static final String TYPE_ALWAYS = "always";
    private static final String TYPE_NEVER = "never";
    private static final String TYPE_IN_CAR = "in_car";

    private RadioButton
            rb_always,
            rb_in_car,
            rb_never;


    public DialogPreferenceGpsReport(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_gps_report);
        // The summary is filled at construction, so it shows the stored state before the dialog is
        // opened.
        setSummary();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Nulling the title and builder buttons leaves only the layout's own OK and cancel
        // buttons.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onBindDialogView(View view) {
        rb_always = (RadioButton) view.findViewById(R.id.rb_always);
        rb_never = (RadioButton) view.findViewById(R.id.rb_never);
        rb_in_car = (RadioButton) view.findViewById(R.id.rb_in_car);
        setThemeTintColor(rb_always);
        setThemeTintColor(rb_never);
        setThemeTintColor(rb_in_car);
        // Listeners go on before setDefaultValue, so the preset check also runs through the
        // exclusion logic.
        rb_always.setOnCheckedChangeListener(getOnCheckedListener());
        rb_never.setOnCheckedChangeListener(getOnCheckedListener());
        rb_in_car.setOnCheckedChangeListener(getOnCheckedListener());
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
                // On a check, all three buttons are cleared and the sender is checked again last,
                // so only the tapped button stays checked. The uncheck callbacks those clears
                // trigger arrive with b false and do nothing.
                if (b) {
                    rb_always.setChecked(false);
                    rb_never.setChecked(false);
                    rb_in_car.setChecked(false);
                    compoundButton.setChecked(true);
                }
            }
        };
    }


    private View.OnClickListener getPositiveEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at TYPE_ALWAYS, so when always is checked neither branch below changes
                // it; the in-car and never checks override it in that order.
                String value = TYPE_ALWAYS;
                if (rb_in_car.isChecked()){
                    value = TYPE_IN_CAR;
                }
                if (rb_never.isChecked()){
                    value = TYPE_NEVER;
                }

                // Stores the value and refreshes the summary only on a change. Example: a stored
                // value of "xyz" preselects never, and OK then stores "never" because "xyz"
                // differs.
                if (!SoundSettings.getReportGpsState().equals(value)){
                    // is different than actual
                    SoundSettings.setReportGpsState(value);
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
        // The default case covers TYPE_NEVER and any other stored string, keeping the summary in
        // step with setDefaultValue.
        switch (SoundSettings.getReportGpsState()){
            case TYPE_ALWAYS:
                setSummary(R.string.APPS_SOUND_REPORT_GPS_STATE_ALWAYS);
                break;
            case TYPE_IN_CAR:
                setSummary(R.string.APPS_SOUND_REPORT_GPS_STATE_IN_CAR);
                break;
            default:
                setSummary(R.string.APPS_SOUND_REPORT_GPS_STATE_NEVER);
                break;

        }
    }

    private void setDefaultValue(){
        switch (SoundSettings.getReportGpsState()){
            case TYPE_ALWAYS:
                rb_always.setChecked(true);
                break;
            case TYPE_IN_CAR:
                rb_in_car.setChecked(true);
                break;
            default:
                rb_never.setChecked(true);
                break;

        }
    }

    /**
     * Both states get the same color. It is only applied when SDK_INT is above 20.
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
