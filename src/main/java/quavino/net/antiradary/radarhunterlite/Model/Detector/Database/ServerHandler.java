/*
 * Android Handler that takes server reply messages and routes them into Database: alarm lists to
 * setData, and failures to the error counter. Because it uses the default Handler constructor,
 * Database must be created on a thread that has a Looper.
 */
package quavino.net.antiradary.radarhunterlite.Model.Detector.Database;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;

public class ServerHandler extends Handler {

    private Database database;

    public ServerHandler(Database database) {
        this.database = database;
    }

    /**
     * Обработчик сообщений сервера
     *
     * @param msg сообщение с сервера
     */
    @Override
    public void handleMessage(Message msg) {
        if (Application.isRunning()) {
            // 16 carries an alarm list in obj. 17 stores an empty list, so data stops being null.
            // 18 and 19 count as failed attempts. Any other code is ignored.
            switch (msg.what) {
                case 16:
                    database.setData((ArrayList<AlarmEntity>) msg.obj);
                    break;
                // Notifies that server gave an empty database
                case 17:
                    database.setData(new ArrayList<AlarmEntity>());
                    break;
                case 18:
                case 19:
                    database.notifyErrorAttempt();
                    break;
            }
        }
    }
}
