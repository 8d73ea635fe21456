/*
 * A preference dialog for choosing how many seconds ahead a notification comes, offered as 15, 20,
 * 25 or 30 and stored as an int in ReportSettings. The stored number decides which radio button
 * starts checked and which seconds label goes into the summary template. A shared listener keeps
 * the four buttons from the custom layout mutually exclusive. The layout's positive button writes
 * the checked value back only when it differs from the stored one, while the negative button just
 * closes the dialog.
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

import quavino.net.antiradary.radarhunterlite.Model.Settings.ReportSettings;
import quavino.net.antiradary.radarhunterlite.R;

public class DialogPreferenceNotifyInAdvance extends DialogPreference {
    /**
     * Bound afresh in onBindDialogView and null until the dialog view is first bound; the
     * listeners below read them.
     */
    private RadioButton rb_15_s, rb_20_s, rb_25_s, rb_30_s;

    public DialogPreferenceNotifyInAdvance(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.preference_notify_in_advance);

        // Fills the summary from the stored value at construction, before the dialog is opened.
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
        rb_15_s = view.findViewById(R.id.rb_15_s);
        rb_20_s = view.findViewById(R.id.rb_20_s);
        rb_25_s = view.findViewById(R.id.rb_25_s);
        rb_30_s = view.findViewById(R.id.rb_30_s);

        setThemeTintColor(rb_15_s);
        setThemeTintColor(rb_20_s);
        setThemeTintColor(rb_25_s);
        setThemeTintColor(rb_30_s);

        rb_15_s.setOnCheckedChangeListener(getOnCheckedListener());
        rb_20_s.setOnCheckedChangeListener(getOnCheckedListener());
        rb_25_s.setOnCheckedChangeListener(getOnCheckedListener());
        rb_30_s.setOnCheckedChangeListener(getOnCheckedListener());

        // Runs after the listeners are attached so the preselection goes through the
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
                // Clearing all four, the sender included, and then re-checking the sender leaves
                // exactly one checked; the others' listeners get false and do nothing.
                if (b) {
                    rb_15_s.setChecked(false);
                    rb_20_s.setChecked(false);
                    rb_25_s.setChecked(false);
                    rb_30_s.setChecked(false);

                    compoundButton.setChecked(true);
                }
            }
        };
    }

    private View.OnClickListener getPositiveEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 20 is the result when no button is checked. Otherwise the last checked button in
                // the order 15, 20, 25, 30 decides; for example, with only 25 checked the value
                // ends as 25.
                int value = 20;

                if (rb_15_s.isChecked()) {
                    value = 15;
                }
                if (rb_20_s.isChecked()) {
                    value = 20;
                }
                if (rb_25_s.isChecked()) {
                    value = 25;
                }
                if (rb_30_s.isChecked()) {
                    value = 30;
                }

                // Stores the value and rebuilds the summary only on a change; an unchanged pick
                // just closes the dialog.
                if (ReportSettings.getNotifyInAdvance() != value) {
                    ReportSettings.setNotifyInAdvance(value);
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
        // The template's %s is swapped with String.replace rather than formatted, so every literal
        // %s in it receives the seconds label.
        String custom = getContext().getString(R.string.APPS_NOTIFY_IN_ADVANCE_SUMMARY);

        switch (ReportSettings.getNotifyInAdvance()) {
            case 15:
                setSummary(custom.replace("%s", getContext().getString(R.string.APPS_NOTIFY_IN_ADVANCE_15_S)));
                break;
            case 20:
                setSummary(custom.replace("%s", getContext().getString(R.string.APPS_NOTIFY_IN_ADVANCE_20_S)));
                break;
            case 25:
                setSummary(custom.replace("%s", getContext().getString(R.string.APPS_NOTIFY_IN_ADVANCE_25_S)));
                break;
            // Any value other than 15, 20 or 25 shows the 30-second label.
            default:
                setSummary(custom.replace("%s", getContext().getString(R.string.APPS_NOTIFY_IN_ADVANCE_30_S)));
                break;

        }
    }

    private void setDefaultValue() {
        // There is no default branch, so a stored value outside the four leaves every button
        // unchecked, and confirming then yields 20.
        switch (ReportSettings.getNotifyInAdvance()) {
            case 15: rb_15_s.setChecked(true); break;
            case 20: rb_20_s.setChecked(true); break;
            case 25: rb_25_s.setChecked(true); break;
            case 30: rb_30_s.setChecked(true); break;
        }
    }

    /**
     * The same colour is used for the checked and unchecked states. Below SDK 21 the buttons keep
     * their default tint.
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
