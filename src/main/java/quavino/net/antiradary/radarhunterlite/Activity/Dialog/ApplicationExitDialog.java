package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Dialog to confirm the application exit
 */
public class ApplicationExitDialog extends android.support.v7.app.AlertDialog {
    /**
     * Confirms leaving the app. A ticked checkbox on confirm turns this dialog off for later
     * exits.
     */
    public ApplicationExitDialog(@NonNull Context context) {
        super(context);

        // Initializing the exit dialog
        initialize();
    }

    /**
     * Метод слушания кнопок диалогового окна выхода из приложения
     */
    private void initialize() {
        // Make the dialog non-cancelable
        setCancelable(false);

        // Set dialog custom view
        View dialogView = getLayoutInflater().inflate(R.layout.exit_dialog, null);
        // The order matters: requestWindowFeature must precede setContentView.
        setView(dialogView);

        // Remove default dialog decorations
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set dialog custom layout
        setContentView(R.layout.custom_dialog);

        // Set dialog's shown event
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Установка элементов диалога
                TextView tv_title = findViewById(R.id.tv_dialog_title);
                TextView tv_message = findViewById(R.id.tv_dialog_message);
                Button bt_cancel = findViewById(R.id.bt_dialog_cancel);
                Button bt_ok = findViewById(R.id.bt_dialog_ok);

                assert tv_title != null;
                assert tv_message != null;
                assert bt_cancel != null;
                assert bt_ok != null;

                // Установка текстов
                tv_title.setText(R.string.DIALOG_APPLICATION_EXIT_TITLE);
                tv_title.setAllCaps(true);
                tv_message.setText(R.string.DIALOG_APPLICATION_EXIT_MESSAGE);
                bt_cancel.setText(R.string.DIALOG_APPLICATION_EXIT_CANCEL);
                bt_ok.setText(R.string.DIALOG_APPLICATION_EXIT_OK);

                // Установка событий на кнопки
                bt_ok.setOnClickListener(getPositiveEvent());
                bt_cancel.setOnClickListener(getNegativeEvent());
            }
        });
    }

    /**
     * Метод получения события на позитивное нажатие
     *
     * @return View.OnClickListener
     */
    private View.OnClickListener getPositiveEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is read only on confirm; cancel or back ignores it, so the dialog
                // stays enabled.
                CheckBox cb_check = findViewById(R.id.cb_check);
                assert cb_check != null;
                if (cb_check.isChecked())
                    // Запрещаем показ диалогового окна выхода
                    ApplicationSettings.setExitDialogEnabled(false);

                // Закрываем диалоговое окно
                dismiss();
                // resetDialog frees the shared slot; without it, openDialog would refuse every
                // later AlertDialog.
                MainActivity.resetDialog();

                // Завершаем работу приложения
                Application.exitApplication();
            }
        };
    }

    /**
     * Метод получения события на негативное нажатие
     *
     * @return View.OnClickListener
     */
    private View.OnClickListener getNegativeEvent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Закрываем диалоговое окно
                dismiss();
                MainActivity.resetDialog();
            }
        };
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs even with setCancelable(false), because this override handles back itself. Like the
        // cancel button, it dismisses the dialog and frees the slot.
        dismiss();
        MainActivity.resetDialog();
    }
}
