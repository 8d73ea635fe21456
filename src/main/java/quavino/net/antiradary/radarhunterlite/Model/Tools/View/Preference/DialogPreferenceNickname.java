/*
 * Edits the user's nickname in a custom dialog, prefilled from ApplicationSettings and also shown
 * as the preference summary. Confirming a changed name stores it, updates the summary, sends a
 * user update request to the server and refreshes the main menu's navigation header when that menu
 * exists. Cancelling, or confirming an unchanged name, only closes the dialog.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools.View.Preference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.preference.DialogPreference;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

public class DialogPreferenceNickname extends DialogPreference {
    public DialogPreferenceNickname(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.preference_nickname);

        setSummary(ApplicationSettings.getNickname());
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
        EditText te_nick = view.findViewById(R.id.te_nick);
        te_nick.setText(ApplicationSettings.getNickname());
        // Puts the cursor after the prefilled text so typing continues at its end.
        te_nick.setSelection(te_nick.getText().length());

        // Drawable.setTint needs API 21, so older versions keep the field's default background
        // tint.
        if (Build.VERSION.SDK_INT > 20) {
            te_nick
                    .getBackground()
                    .setTint(ContextCompat.getColor(getContext(), R.color.splash_color));
        }

        Button positive_button = view.findViewById(R.id.bt_dialog_positive);
        positive_button.setOnClickListener(getPositiveEvent(te_nick));

        Button negative_button = view.findViewById(R.id.bt_dialog_negative);
        negative_button.setOnClickListener(getNegativeEvent());

        super.onBindDialogView(view);
    }

    private View.OnClickListener getPositiveEvent(final EditText te_nick) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = te_nick.getText().toString();

                // The text is compared and stored exactly as typed, with no trimming, so an empty
                // field counts as a change from a non-empty name.
                if (!nickname.equals(ApplicationSettings.getNickname())) {
                    ApplicationSettings.setNickname(nickname);

                    setSummary(nickname);

                    // The Handler is created on the thread running this click, so it is bound to
                    // that thread's looper.
                    Server.sendUserUpdateRequest(new Handler());

                    // The header refresh is skipped when getMainMenu returns null.
                    if (MainActivity.getMainMenu() != null) {
                        MainActivity.getMainMenu().resetNavigationHeader();
                    }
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
}
