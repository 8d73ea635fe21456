/*
 * Shows the auto-start preference screen. It lists each paired Bluetooth device as a checkbox
 * whose title, the device name, is added to or removed from AutostartSettings as the box changes.
 * A master switch enables or disables the closing, foreground and background switches, and the
 * foreground and background switches are kept opposite to each other. Volume keys step the stored
 * volume within 0..10 and play a sample sound, and the back key finishes the screen. The static
 * instance lets quit() close the screen from other code.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Settings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.AutostartSettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

public class AutoStartSettings extends PreferenceActivity {

    /**
     * Holds the open instance so that quit() can close the screen from outside.
     */
    private static PreferenceActivity context;
    /**
     * The four switches are looked up in initializeComponents, and the listeners and the
     * closeOthers and openOthers methods rely on them being set there.
     */
    private SwitchPreference sw_enabled;
    private SwitchPreference sw_close;
    private SwitchPreference sw_foreground;
    private SwitchPreference sw_background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Stored before anything else so quit() can reach this instance as soon as it exists.
        AutoStartSettings.context = this;

        Application.updateLocale();
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.autostart_settings);

        Display.notifyPreventExtinguishingChanged(this);
        this.initializeToolbar();
        this.initializeComponents();
    }

    private void initializeToolbar() {

        // Climbs three parents from the list view to the LinearLayout that hosts the screen. A
        // different view tree there would make this cast fail with ClassCastException.
        LinearLayout root = (LinearLayout) this.findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        bar.setTitle(R.string.APPS_AUTOSTART_TITLE);

        // Index 0 places the toolbar above the preference list.
        root.addView(bar, 0);
        bar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AutoStartSettings.this.finish();
            }
        });
    }

    private void initializeComponents() {

        // Devices
        PreferenceCategory pc = (PreferenceCategory) this.findPreference("pfc_connected_deviced");

        // One checkbox per bonded device, checked if its name is already stored. Devices are keyed
        // by name, so two devices with the same name share one stored state.
        for (BluetoothDevice device : this.getPairedDevices()) {

            CheckBoxPreference cpf = new CheckBoxPreference(this);
            cpf.setTitle(device.getName());
            cpf.setOnPreferenceChangeListener(this.getDeviceChangeListener());
            cpf.setChecked(AutostartSettings.existDevice(device.getName()));

            pc.addPreference(cpf);
        }

        // When there is no bonded device, including when there is no Bluetooth adapter, a
        // placeholder row explains the empty list.
        if (this.getPairedDevices().size() == 0) {
            Preference empty = new Preference(this);
            empty.setTitle(R.string.APPS_AUTOSTART_DEVICES_EMPTY);

            pc.addPreference(empty);
        }

        // Switch preferences
        this.sw_enabled = (SwitchPreference) this.findPreference(AutostartSettings.AUTOSTART_ENABLED);
        this.sw_close = (SwitchPreference) this.findPreference(AutostartSettings.AUTOSTART_CLOSING);
        this.sw_foreground = (SwitchPreference) this.findPreference(AutostartSettings.AUTOSTART_FOREGROUND);
        this.sw_background = (SwitchPreference) this.findPreference(AutostartSettings.AUTOSTART_BACKGROUND);

        // These two states are taken from AutostartSettings rather than left to the stored
        // preference values.
        this.sw_foreground.setChecked(AutostartSettings.isEnabledInForeground());
        this.sw_background.setChecked(AutostartSettings.isEnabledInBackground());

        // When the master switch is off at start-up, the dependent switches start disabled,
        // matching what its listener does later.
        if (!this.sw_enabled.isChecked()) {
            this.closeOthers();
        }

        this.sw_enabled.setOnPreferenceChangeListener(this.getEnabledListener());
        this.sw_foreground.setOnPreferenceChangeListener(this.getForegroundListener());
        this.sw_background.setOnPreferenceChangeListener(this.getBackgroundListener());
    }

    private void closeOthers() {

        this.sw_close.setEnabled(false);
        this.sw_foreground.setEnabled(false);
        this.sw_background.setEnabled(false);
    }

    private void openOthers() {

        this.sw_close.setEnabled(true);
        this.sw_foreground.setEnabled(true);
        this.sw_background.setEnabled(true);
    }

    /**
     * Returns true for every key, so all key-down events are consumed, including keys not handled
     * below.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:

                // Volume is capped at 10 and floored at 0. The sample sound plays even at a limit,
                // so the current level can still be heard.
                if (SoundSettings.getVolume() < 10) {
                    SoundSettings.setVolume(SoundSettings.getVolume() + 1);
                }

                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:

                if (SoundSettings.getVolume() > 0) {
                    SoundSettings.setVolume(SoundSettings.getVolume() - 1);
                }

                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;

            case KeyEvent.KEYCODE_BACK:

                this.finish();
                break;
        }

        return true;
    }

    /**
     * Returns the adapter's bonded-device set, or an empty set when there is no adapter.
     */
    private Set<BluetoothDevice> getPairedDevices() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter and so no paired devices.
        return mBluetoothAdapter == null ? new HashSet<BluetoothDevice>() : mBluetoothAdapter.getBondedDevices();
    }

    /**
     * The preference title, the device name, is the stored key. value is the new checked state,
     * and returning true lets the checkbox take it.
     */
    private Preference.OnPreferenceChangeListener getDeviceChangeListener() {

        return new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(final Preference preference, final Object value) {

                if ((Boolean) value) {
                    AutostartSettings.pushDevice(String.valueOf(preference.getTitle()));
                } else {
                    AutostartSettings.removeDevice(String.valueOf(preference.getTitle()));
                }

                return true;
            }
        };
    }

    /**
     * value is the switch's new state. Enabling opens the three dependent switches and disabling
     * greys them out, and returning true accepts the change.
     */
    private Preference.OnPreferenceChangeListener getEnabledListener() {

        return new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                if ((Boolean) value) {
                    AutoStartSettings.this.openOthers();
                } else {
                    AutoStartSettings.this.closeOthers();
                }

                return true;
            }
        };
    }

    /**
     * Turning foreground on turns background off, and turning it off turns background on.
     * setChecked on the other switch does not run that switch's listener, so the two never
     * ping-pong.
     */
    private Preference.OnPreferenceChangeListener getForegroundListener() {

        return new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                if ((Boolean) value) {
                    AutoStartSettings.this.sw_background.setChecked(false);
                } else {
                    AutoStartSettings.this.sw_background.setChecked(true);
                }

                return true;
            }
        };
    }

    /**
     * Mirror of the foreground listener, so after any change through either switch exactly one of
     * the two is on.
     */
    private Preference.OnPreferenceChangeListener getBackgroundListener() {

        return new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                if ((Boolean) value) {
                    AutoStartSettings.this.sw_foreground.setChecked(false);
                } else {
                    AutoStartSettings.this.sw_foreground.setChecked(true);
                }

                return true;
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Forgets this instance, unless a newer one has already taken its place.
        if (AutoStartSettings.context == this) AutoStartSettings.context = null;
        super.onDestroy();
    }

    /**
     * Finishes the most recently created instance if it has not been destroyed. Otherwise it does
     * nothing.
     */
    public static void quit() {

        if (AutoStartSettings.context != null) {
            AutoStartSettings.context.finish();
        }
    }
}
