/*
 * Switches Bluetooth SCO audio on and off through the HandsFree's sound player, keeping an enabled
 * flag so each start or stop is sent once; enable and disable return false and do nothing when
 * already in that state.
 */
package quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.HandsFree;

public class HandsFreeCall {

    private HandsFree hands_free;
    private boolean enabled;

    HandsFreeCall(final HandsFree hands_free) {
        this.enabled = false;
        this.hands_free = hands_free;
    }

    public boolean enable() {
        if (!enabled) {
            enabled = true;
            hands_free.getSoundPlayer().getAudio().startBluetoothSco();
        } else {
            return false;
        }
        return true;
    }

    public boolean disable() {
        if (enabled) {
            enabled = false;
            hands_free.getSoundPlayer().getAudio().stopBluetoothSco();
        } else {
            return false;
        }
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
