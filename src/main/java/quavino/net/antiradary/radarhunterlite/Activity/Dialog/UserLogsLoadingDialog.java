package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import quavino.net.antiradary.radarhunterlite.R;

/**
 * UserLogsLoadingDialog class represent standard progress dialog for application.
 */
public class UserLogsLoadingDialog extends ProgressDialog
{


    /**
     * The constructor of UserLogsLoadingDialog class with context parameter.
     *
     * @param context Context of current application.
     */
    public UserLogsLoadingDialog(Context context)
    {
        // No setup happens here; the layout, texts and tint are applied by initialize() only when
        // showIt() is called.
        super(context);
    }


    /**
     * Method for initialize dialog components.
     */
    private void initialize()
    {
        /* Initialize progress dialog */
        setCancelable(false);
        setIndeterminate(true);

        /* Initialize views for dialog */
        View dialogView = getLayoutInflater().inflate(R.layout.custom_progress, null);
        setView(dialogView);
        // This replaces the window content with a fresh inflation of the same layout. The views
        // looked up below come from this copy, not from dialogView.
        setContentView(R.layout.custom_progress);

        /* Get views and set texts for display */
        TextView tv_title = findViewById(R.id.tv_dialog_title);
        TextView tv_message = findViewById(R.id.tv_dialog_message);
        tv_title.setText(R.string.DIALOG_USER_LOGS_LOADING_TITLE);
        tv_title.setAllCaps(true);
        tv_message.setText(R.string.DIALOG_USER_LOGS_LOADING_MESSAGE);
        ProgressBar progressBar = findViewById(R.id.dialogProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.METABALL_LOADING_COLOR), PorterDuff.Mode.SRC_ATOP);
    }


    /**
     * Method for calling show and initialize.
     *
     * @return UserLogsLoadingDialog instance.
     */
    public UserLogsLoadingDialog showIt()
    {
        // Runs before initialize() so that the dialog's own creation on first show happens first.
        // The custom content set afterwards then replaces what that creation built instead of
        // being overwritten by it.
        super.show();
        initialize();
        return this;
    }
}
