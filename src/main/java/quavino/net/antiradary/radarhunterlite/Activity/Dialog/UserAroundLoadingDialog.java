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
 * Class to work with loading settings dialog
 */
public class UserAroundLoadingDialog extends ProgressDialog {

    /**
     * The constructor sets no layout. Call showIt(), not show(), to get the custom content and
     * settings.
     */
    public UserAroundLoadingDialog(Context context) {
        super(context);
    }

    /**
     * Method to initialize settings for this dialog
     */
    private void initialize() {
        // Disable dialog cancel
        setCancelable(false);

        // Change view to indeterminate
        setIndeterminate(true);

        // Set dialog custom view
        View dialogView = getLayoutInflater().inflate(R.layout.custom_progress, null);
        setView(dialogView);

        // Set dialog custom layout
        setContentView(R.layout.custom_progress);

        // These views come from custom_progress, set just above; showIt() has already shown the
        // dialog.
        TextView tv_title = findViewById(R.id.tv_dialog_title);
        TextView tv_message = findViewById(R.id.tv_dialog_message);

        tv_title.setText(R.string.DIALOG_USER_AROUND_LOADING_TITLE);
        tv_title.setAllCaps(true);
        tv_message.setText(R.string.DIALOG_USER_AROUND_LOADING_MESSAGE);

        ProgressBar progressBar = findViewById(R.id.dialogProgressBar);
        // Tints the indeterminate spinner with the loading colour; SRC_ATOP keeps the drawable's
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.METABALL_LOADING_COLOR), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Method to showing dialog by inner call
     *
     * @return UserAroundLoadingDialog
     */
    public UserAroundLoadingDialog showIt() {
        // Показываем окно системы
        super.show();
        // Initialize the dialog
        initialize();

        // Return the instance
        return this;
    }
}
