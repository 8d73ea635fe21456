package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import quavino.net.antiradary.radarhunterlite.Activity.Splash.SplashActivity;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Dialog asking to disable the battery optimization
 */
public class DozeModeDialog extends android.support.v7.app.AlertDialog {

    /**
     * Request code of ignore battery optimization activity
     */
    public static final int REQUEST_DOZE_MODE = 13;

    /**
     * Non-cancelable prompt from the splash screen. Accepting opens the battery optimization
     * settings; declining closes the app.
     */
    public DozeModeDialog(@NonNull Context context) {
        super(context);

        // Initializing the dialog
        initialize();
    }

    /**
     * Метод инициализации диалогового окна оптимизации батареи
     */
    private void initialize() {
        // Make the dialog non-cancelable
        setCancelable(false);

        // Set dialog custom view
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_doze_mode, null);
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
                // Установка элементов
                Button bt_cancel = findViewById(R.id.bt_dialog_cancel);
                Button bt_ok = findViewById(R.id.bt_dialog_ok);

                // Установка событий на кнопки
                bt_ok.setOnClickListener(getPositiveEvent());
                bt_cancel.setOnClickListener(getNegativeEvent());
            }
        });
    }

    /**
     * Метод получения события на позитивное нажатие
     *
     * @return OnClickListener
     */
    private View.OnClickListener getPositiveEvent() {
        // The result returns to the splash activity under REQUEST_DOZE_MODE (13); start-up is not
        // continued here.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Создаем активность открытия настроек системы
                Intent intent = new Intent();
                // Передаем действие активности
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                // Открываем по активности
                SplashActivity.getContext().startActivityForResult(intent, REQUEST_DOZE_MODE);

                // Закрываем диалоговое окно
                DozeModeDialog.this.dismiss();

                // Сбрасываем диалоговое окно
                SplashActivity.resetDialog();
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
                // Uses the application context so the toast outlives the splash activity finished
                // below.
                Toast.makeText(DozeModeDialog.this.getContext().getApplicationContext(), R.string.BATTERY_SAVE_DIALOG_ECHO, Toast.LENGTH_SHORT).show();
                // Закрываем диалоговое окно
                DozeModeDialog.this.dismiss();

                // Сбрасываем диалоговое окно
                SplashActivity.resetDialog();

                // Закрываем приложение
                SplashActivity.getContext().finish();
            }
        };
    }
}
