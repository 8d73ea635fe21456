/*
 * A settings-screen entry that lets the user pick one of three network-report states, stored in
 * SoundSettings as the strings always, never or in_car. The stored state decides both the summary
 * text and which radio button starts checked, and any other stored string is shown and preselected
 * as never. onBindDialogView wires the three buttons from the custom layout. The layout's own
 * positive and negative buttons close the dialog, and the positive one writes the choice back only
 * when it differs from the stored one.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.Preference;

import android.app.AlertDialog;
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

public class DialogPreferenceNetReport extends DialogPreference {
    /**
     * Assigned in onBindDialogView each time the dialog view is bound, so they are null until the
     * dialog is first shown; the listeners below read them.
     */
    private RadioButton rb_in_car, rb_never, rb_always;

    /**
     * These exact strings are compared against and written to SoundSettings; setSummary and
     * setDefaultValue use them as switch case labels, which requires them to be compile-time
     * constants.
     */
    private static final String TYPE_ALWAYS = "always", TYPE_NEVER = "never", TYPE_IN_CAR = "in_car";

    public DialogPreferenceNetReport(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.preference_net_report);

        // Runs at construction so the preference row shows the stored state before the dialog is
        // ever opened.
        setSummary();
    }

    // Title and buttons come from the custom dialog layout
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onBindDialogView(View view) {
        rb_always = view.findViewById(R.id.rb_always);
        rb_never = view.findViewById(R.id.rb_never);
        rb_in_car = view.findViewById(R.id.rb_in_car);

        setThemeTintColor(rb_always);
        setThemeTintColor(rb_never);
        setThemeTintColor(rb_in_car);

        rb_always.setOnCheckedChangeListener(getOnCheckedListener());
        rb_never.setOnCheckedChangeListener(getOnCheckedListener());
        rb_in_car.setOnCheckedChangeListener(getOnCheckedListener());

        // Called after the listeners are attached, so checking the stored button goes through the
        // exclusive-check listener.
        setDefaultValue();

        Button positive_button = view.findViewById(R.id.bt_dialog_positive);
        positive_button.setOnClickListener(getPositiveEvent());

        Button negative_button = view.findViewById(R.id.bt_dialog_negative);
        negative_button.setOnClickListener(getNegativeEvent());

        super.onBindDialogView(view);
    }

    // Keeps only one radio button checked at a time
    private CompoundButton.OnCheckedChangeListener getOnCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking all three, including the button just checked, and then re-checking it
                // leaves exactly that one checked; the other buttons' listeners receive false and
                // do nothing.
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
                // Starts at always and is overridden by each later check that passes. For example,
                // with in car checked the value becomes in_car; because never is tested last, it
                // would win if both were checked.
                String value = TYPE_ALWAYS;

                if (rb_in_car.isChecked()) {
                    value = TYPE_IN_CAR;
                }
                if (rb_never.isChecked()) {
                    value = TYPE_NEVER;
                }

                // The value is written straight into SoundSettings, and the summary is refreshed,
                // only on a change; nothing here calls the preference's persist methods.
                if (!SoundSettings.getReportNetState().equals(value)) {
                    SoundSettings.setReportNetState(value);
                    setSummary();
                }

                getDialog().dismiss();
            }
        };
    }

    private View.OnClickListener getNegativeEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        };
    }

    private void setSummary() {
        switch (SoundSettings.getReportNetState()) {
            case TYPE_ALWAYS:
                setSummary(R.string.APPS_SOUND_REPORT_NET_STATE_ALWAYS);
                break;
            case TYPE_IN_CAR:
                setSummary(R.string.APPS_SOUND_REPORT_NET_STATE_IN_CAR);
                break;
            // Any stored string other than always or in_car shows the never summary, matching
            // setDefaultValue, which preselects never in that case.
            default:
                setSummary(R.string.APPS_SOUND_REPORT_NET_STATE_NEVER);
                break;
        }
    }

    private void setDefaultValue() {
        switch (SoundSettings.getReportNetState()) {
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
     * The checked and unchecked colours are the same, so the button is splash_color in both
     * states. Below SDK 21 the default tint stays.
     */
    private void setThemeTintColor(RadioButton rb) {
        if (Build.VERSION.SDK_INT > 20) {
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked},
                            new int[]{android.R.attr.state_checked}
                    },
                    new int[]{
                            ContextCompat.getColor(getContext(), R.color.splash_color),
                            ContextCompat.getColor(getContext(), R.color.splash_color)
                    }
            );

            rb.setButtonTintList(colorStateList);
        }
    }
}
