/*
 * Shows a custom dialog with two radio buttons that choose the app language code stored through
 * ApplicationSettings. The constructor puts the stored language into the summary. Binding tints
 * the buttons, makes them exclusive, and checks the one matching the stored code. The layout's OK
 * button stores "cz" when the Czech button is checked and "en" otherwise. On a change it also
 * refreshes the summary and shows a toast before dismissing; cancel only dismisses.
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
import android.widget.Toast;

import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

public class DialogPreferenceLanguage extends DialogPreference {
    /**
     * These codes are stored through ApplicationSettings; any stored code other than "cz" is shown
     * and preset as English.
     */
    private static final String LANGUAGE_CZECH = "cz";
    private static final String LANGUAGE_ENGLISH = "en";

    private RadioButton
            rb_cz,
            rb_en;


    public DialogPreferenceLanguage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_language);
        // The summary is filled at construction, so the current language shows before the dialog
        // opens.
        setSummary();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // Clearing the builder's title and buttons leaves only the layout's own buttons, which are
        // wired in onBindDialogView.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onBindDialogView(View view) {
        rb_cz = (RadioButton) view.findViewById(R.id.rb_czech);
        rb_en = (RadioButton) view.findViewById(R.id.rb_english);
        setThemeTintColor(rb_cz);
        setThemeTintColor(rb_en);
        // Attached before setDefaultValue, so the preset check also goes through the exclusion
        // logic.
        rb_cz.setOnCheckedChangeListener(getOnCheckedListener());
        rb_en.setOnCheckedChangeListener(getOnCheckedListener());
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
                // Both buttons are cleared and the sender is checked again last, so only the
                // tapped one stays checked. The uncheck callbacks caused by the clears do nothing.
                if (b) {
                    rb_cz.setChecked(false);
                    rb_en.setChecked(false);
                    compoundButton.setChecked(true);
                }
            }
        };
    }


    private View.OnClickListener getPositiveEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s;
                // Only the Czech button is tested, so English is stored whenever Czech is not
                // checked, including when neither is.
                if (rb_cz.isChecked()){
                    s = LANGUAGE_CZECH;
                }
                else{
                    s = LANGUAGE_ENGLISH;
                }

                // The toast and summary refresh happen only on an actual change; reselecting the
                // stored language just closes the dialog. Example: a stored "de" presets English,
                // and OK then stores "en" because the codes differ.
                if (!ApplicationSettings.getLanguage().equals(s)){
                    ApplicationSettings.setLanguage(s);
                    setSummary();
                    // Uses the application context, which outlives the dialog that is dismissed
                    // right after.
                    Toast.makeText(getContext().getApplicationContext(), R.string.change_language_toast, Toast.LENGTH_SHORT).show();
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
        // The default case covers "en" and any other code, matching setDefaultValue.
        switch (ApplicationSettings.getLanguage()){
            case LANGUAGE_CZECH:
                setSummary(R.string.APPS_OTHERS_LANGUAGE_CZ);
                break;
            default:
                setSummary(R.string.APPS_OTHERS_LANGUAGE_EN);
                break;

        }
    }

    private void setDefaultValue(){
        switch (ApplicationSettings.getLanguage()){
            case LANGUAGE_CZECH:
                rb_cz.setChecked(true);
                break;
            default:
                rb_en.setChecked(true);
                break;

        }
    }

    /**
     * Both states get the same color. It is only applied when SDK_INT is above 20.
     */
    private void setThemeTintColor(RadioButton rb){
        // setButtonTintList is available from API 21, which this check matches.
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
