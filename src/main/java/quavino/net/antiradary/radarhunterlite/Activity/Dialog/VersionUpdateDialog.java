package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * VersionUpdateDialog represent dialog for check application version update.
 */
public class VersionUpdateDialog extends android.support.v7.app.AlertDialog
{


    /**
     * The constructor of VersionUpdateDialog class with context parameter.
     *
     * @param context Context of current application.
     */
    public VersionUpdateDialog(@NonNull Context context)
    {
        super(context);
        initialize();
    }

    /**
     * Method for initialize dialog components.
     */
    private void initialize()
    {
        // Back and outside taps cannot close this dialog. Only the two buttons dismiss it, and
        // both also call MainActivity.resetDialog().
        setCancelable(false);

        // Initialize views for dialog
        View dialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        setView(dialogView);
        // Must stay before setContentView; Android rejects a window feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        // Create dialog and set data for display
        setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                // The lookups are deferred to onShow, after the dialog has installed its content,
                // so the ids resolve to the views actually on screen.
                TextView tv_title = findViewById(R.id.tv_dialog_title);
                TextView tv_message = findViewById(R.id.tv_dialog_message);
                Button bt_cancel = findViewById(R.id.bt_dialog_cancel);
                Button bt_ok = findViewById(R.id.bt_dialog_ok);

                tv_title.setText(R.string.DIALOG_VERSION_CHECK_TITLE);
                tv_title.setAllCaps(true);
                tv_message.setText(R.string.DIALOG_VERSION_CHECK_MESSAGE);
                bt_cancel.setText(R.string.DIALOG_VERSION_CHECK_CANCEL);
                bt_ok.setText(R.string.DIALOG_VERSION_CHECK_OK);

                bt_ok.setOnClickListener(getPositiveEvent());
                bt_cancel.setOnClickListener(getNegativeEvent());
            }
        });
    }


    /**
     * Method for set positive (ok) button click event.
     *
     * @return button click listener.
     */
    private View.OnClickListener getPositiveEvent()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                /* Start browser and download new application version */
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/app.apk?locale=cz"));
                // The browser is started before the application exits, so the download still opens
                // after this app shuts down.
                getContext().startActivity(browserIntent);
                dismiss();
                MainActivity.resetDialog();
                Application.exitApplication();
            }
        };
    }


    /**
     * Method for set negative (cancel) button click event.
     *
     * @return button click listener.
     */
    private View.OnClickListener getNegativeEvent()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                /* Update declined, close dialog */
                dismiss();
                MainActivity.resetDialog();
            }
        };
    }
}
