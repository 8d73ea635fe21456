/*
 * Tracks whether a Bluetooth headset is connected and owns the HandsFreeCall that switches SCO
 * audio through the given sound player. The constructor asks the default adapter for a HEADSET
 * profile proxy. The answer arrives later in a listener, which sets the shared connected flag and
 * then closes the proxy. isConnected ANDs that flag with a live adapter query, so the flag alone
 * never makes it report a headset the adapter no longer sees.
 */
package quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.HandsFree;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;

public class HandsFree {

    private BaseSoundPlayer player;
    private HandsFreeCall hands_free_call;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean connected;

    /**
     * The adapter is fetched before checkBluetoothHeadset because the listener reads this field,
     * and sound_player must not be null since its context is needed here.
     */
    public HandsFree(BaseSoundPlayer sound_player) {
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.connected = false;
        this.hands_free_call = new HandsFreeCall(this);
        this.player = sound_player;
        checkBluetoothHeadset(sound_player.getContext());
    }

    public void initializeBroadcast(Context context) {

        // A false result leaves the flag as it is, while a true one can set it before the proxy
        // callback arrives.
        if (isBluetoothHeadsetConnected()) {
            connected = true;
        }
    }

    /**
     * False when the device has no Bluetooth adapter, when the adapter is off, or when no headset
     * is in STATE_CONNECTED.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    public void destroyBroadcast(Context context) {
    }

    private void checkBluetoothHeadset(Context context) {
        BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (mBluetoothAdapter == null) return;
                // The proxy is released even when the app has stopped meanwhile.
                if (profile == BluetoothProfile.HEADSET) {
                    // A headset is counted only while the application is running.
                    if (Application.isRunning() && mBluetoothAdapter.getProfileConnectionState(profile) == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                    }
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                }
            }

            public void onServiceDisconnected(int profile) {
            }
        };

        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.getProfileProxy(context, mProfileListener, BluetoothProfile.HEADSET);
        }
    }

    public boolean isConnected() {
        return isBluetoothHeadsetConnected() && connected;
    }

    public HandsFreeCall getCall() {
        return hands_free_call;
    }

    BaseSoundPlayer getSoundPlayer() {
        return player;
    }
}
