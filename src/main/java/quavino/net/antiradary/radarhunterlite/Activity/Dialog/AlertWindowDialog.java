package quavino.net.antiradary.radarhunterlite.Activity.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import quavino.net.antiradary.radarhunterlite.Activity.Splash.SplashActivity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Dialog asking for the overlay window permission
 */
public class AlertWindowDialog extends android.support.v7.app.AlertDialog {
    /**
     * Код запроса разрешения
     */
    public static int ALERT_WINDOW_REQUEST_CODE = 1284;

    /**
     * Application activity
     */
    private Activity activity;

    /**
     * The context must be an Activity, or this cast throws. The negative button further casts it
     * to SplashActivity.
     */
    public AlertWindowDialog(@NonNull Context context) {
        super(context);

        activity = (Activity) context;

        // Initializing the dialog
        initialize();
    }

    /**
     * Метод инициализации диалогового окна разрешения на показ поверх окон
     */
    private void initialize() {
        // Make the dialog non-cancelable
        setCancelable(false);

        // Set dialog custom view
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_alerts_windows, null);
        // requestWindowFeature below must run before setContentView; Android throws if the feature
        // is requested after content is added.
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
                // The buttons are looked up in onShow because the dialog's views exist only once
                // it is shown.
                Button bt_ok = findViewById(R.id.bt_dialog_ok);
                CheckBox cb_rep = findViewById(R.id.cb_check);

                // Установка событий на кнопки
                bt_ok.setOnClickListener(getPositiveEvent(cb_rep));
                bt_cancel.setOnClickListener(getNegativeEvent(cb_rep));
            }
        });
    }

    /**
     * Метод получения события на позитивное нажатие
     *
     * @param cb_rep CheckBox
     * @return OnClickListener
     */
    private View.OnClickListener getPositiveEvent(final CheckBox cb_rep) {
        // The checkbox only stops this prompt on later start-ups; the settings screen opens either
        // way.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Проверяем, нужно ли запретить показ диалога
                if (cb_rep.isChecked())
                    // Запрещаем определять показ при запуске
                    ApplicationSettings.setWidgetAlertEnabled(false);

                // Open the overlay permission settings
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // Started from the splash activity, so its onActivityResult receives
                // ALERT_WINDOW_REQUEST_CODE. Unlike the negative button, start-up is not continued
                // here.
                SplashActivity.getContext().startActivityForResult(myIntent, AlertWindowDialog.ALERT_WINDOW_REQUEST_CODE);
                // Закрываем диалоговое окно
                AlertWindowDialog.this.dismiss();

                // Сбрасываем диалоговое окно
                SplashActivity.resetDialog();
            }
        };
    }

    /**
     * Метод получения события на негативное нажатие
     *
     * @param cb_rep CheckBox
     * @return View.OnClickListener
     */
    private View.OnClickListener getNegativeEvent(final CheckBox cb_rep) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Проверяем, нужно ли запретить показ диалога
                if (cb_rep.isChecked())
                    // Запрещаем определять показ при запуске
                    ApplicationSettings.setWidgetAlertEnabled(false);

                // Закрываем диалоговое окно
                AlertWindowDialog.this.dismiss();

                // Сбрасываем диалоговое окно
                SplashActivity.resetDialog();

                // Продолжаем работу приложения
                SplashActivity sp = (SplashActivity) activity;
                // Declining still continues start-up, without the overlay permission.
                sp.startApplication();
            }
        };
    }
}
