/*
 * Starts the app when a Bluetooth device from the autostart list links, and exits it when such a
 * device unlinks. A link starts MainActivity only if the app is not running and autostart is on.
 * An unlink exits only if the app is running and both the closing and autostart settings are on.
 * Other actions match no case and do nothing.
 */
package quavino.net.antiradary.radarhunterlite.Model.Tools;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.AutostartSettings;

public class AutostartReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice btd;
        Intent i;
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                if (!Application.isRunning() && AutostartSettings.isEnabled()) {
                    btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices are matched by name, so any device reporting a listed name triggers
                    // the start.
                    if (AutostartSettings.existDevice(btd.getName())) {
                        i = new Intent(context, MainActivity.class);
                        // The start comes from a broadcast rather than from a visible activity, so
                        // it gets its own task; no main activity need exist yet.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                // Turning autostart off also stops the automatic exit.
                if (Application.isRunning() && AutostartSettings.isClosingEnabled() && AutostartSettings.isEnabled()) {
                    btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    if (btd != null && AutostartSettings.existDevice(btd.getName())) {
                        Application.exitApplication();
                    }
                }
                break;
        }
    }
}
