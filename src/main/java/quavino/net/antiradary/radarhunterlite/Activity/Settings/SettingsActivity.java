/*
 * Runs the main settings screen. Its widget switch is accepted only while the overlay permission
 * is granted. Otherwise it opens the system permission screen on Android M and later, and
 * onActivityResult turns the widget on if the user grants it there. It also wires a hands-free
 * delay slider that is rounded to hundreds and disabled while speaker-only is on, a screen-keep-on
 * switch forwarded to Display, a volume slider kept in step with the volume keys, and an entry
 * that opens AutoStartSettings. As in AutoStartSettings, a static instance lets quit() close the
 * screen.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertWindowDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Application.Permissions;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.DisplaySettings;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.Model.Tools.View.Preference.SeekBarPreference;
import quavino.net.antiradary.radarhunterlite.R;

public class SettingsActivity extends PreferenceActivity {

    private static PreferenceActivity context;
    /**
     * Timestamp written only inside the volume listener.
     */
    private static long last_volume_slide = 0;
    private static int REQUEST_DOZE_MODE = 9918;
    /**
     * Lets the volume listener skip the sample sound on its first call for this instance.
     */
    private boolean first = true;
    /**
     * Kept in a field so onKeyDown can move its slider after a volume-key change.
     */
    private SeekBarPreference sbp_volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SettingsActivity.context = this;

        Application.updateLocale();
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.application_settings);

        Display.notifyPreventExtinguishingChanged(this);
        this.initializeToolbar();
        this.initializeComponents();
    }

    private void initializeToolbar() {

        LinearLayout root = (LinearLayout) this.findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);

        root.addView(bar, 0);
        bar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });
    }

    private void initializeComponents() {

        // Enabling widget
        SwitchPreference swp_widget = (SwitchPreference) this.findPreference(ApplicationSettings.WIDGET);

        // If the overlay permission has been revoked, the switch is shown off.
        if (!Permissions.isAlertWindowsGranted(this)) {
            swp_widget.setChecked(false);
        }

        swp_widget.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {

                // Returning false rejects the toggle, leaving the switch unchanged. Without the
                // permission, the switch is only turned on later by onActivityResult after a
                // grant. With the permission, both on and off are accepted.
                boolean allowed = true;

                if (!Permissions.isAlertWindowsGranted(SettingsActivity.this)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        startActivityForResult(myIntent, AlertWindowDialog.ALERT_WINDOW_REQUEST_CODE);

                    } else {
                        Toast.makeText(SettingsActivity.this.getApplicationContext(), R.string.APPS_WIDGET_ERROR, Toast.LENGTH_LONG).show();
                    }

                    allowed = false;
                }

                return allowed;
            }
        });


        // Hands-free delay
        SeekBarPreference sbp_hands_free_delay = (SeekBarPreference) this.findPreference(SoundSettings.HANDS_FREE_DELAY);
        sbp_hands_free_delay.setType(0);
        sbp_hands_free_delay.setOnPreferenceChangeListener(this.getHandsFreeDelayChangeListener());

        // The starting enabled state mirrors the speaker-only setting. The speaker-only listener
        // keeps the two in step afterwards.
        if (SoundSettings.isFromSpeakerOnlyAllowed()) {
            sbp_hands_free_delay.setEnabled(false);
        }

        SwitchPreference sp_from_speaker_only = (SwitchPreference) this.findPreference(SoundSettings.FROM_SPEAKER_ONLY);
        sp_from_speaker_only.setOnPreferenceChangeListener(this.getFromSpeakerOnlyChangeListener(sbp_hands_free_delay));

        // Prevent extinguishing
        SwitchPreference sp_prevent_extinguishing = (SwitchPreference) this.findPreference(DisplaySettings.PREVENT_EXTINGUISHING);
        sp_prevent_extinguishing.setOnPreferenceChangeListener(this.getPreventExtinguishingChangeListener());

        // Volume
        this.sbp_volume = (SeekBarPreference) this.findPreference(SoundSettings.VOLUME);
        this.sbp_volume.setType(1);
        this.sbp_volume.setOnPreferenceChangeListener(this.getVolumeChangeListener());

        // Auto-start
        Preference auto_start = this.findPreference("auto_start");
        auto_start.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                Intent intent = new Intent(SettingsActivity.this, AutoStartSettings.class);
                SettingsActivity.this.startActivity(intent);

                return false;
            }
        });
    }

    private Preference.OnPreferenceChangeListener getHandsFreeDelayChangeListener() {

        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                // The cast applies to value before the integer division. For example, 1250 becomes
                // 12 and then 1200, and 99 becomes 0.
                int progress = (int) value / 100 * 100; // round down to whole hundreds

                // The rounded value is stored through SoundSettings and pushed back into the
                // slider and its label. Returning false stops the preference framework from saving
                // the unrounded value itself.
                SoundSettings.setHandsFreeDelay(progress);

                SeekBarPreference sbp = (SeekBarPreference) preference;
                sbp.setProgress(progress);
                sbp.updateTextValue();

                return false;
            }
        };
    }

    private Preference.OnPreferenceChangeListener getFromSpeakerOnlyChangeListener(final Preference hands_free_delay) {

        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                // value is the new speaker-only state. Turning it on disables the delay slider,
                // and turning it off enables it.
                hands_free_delay.setEnabled(!((boolean) value));
                return true;
            }
        };
    }

    private Preference.OnPreferenceChangeListener getPreventExtinguishingChangeListener() {

        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                // Writes and notifies only when the value really changes. Display is told through
                // MainActivity's context, not this screen's.
                if (DisplaySettings.isPreventExtinguishing() != (boolean) value) {

                    DisplaySettings.setPreventExtinguishing((boolean) value);
                    Display.notifyPreventExtinguishingChanged(MainActivity.getContext());
                }

                return true;
            }
        };
    }

    private Preference.OnPreferenceChangeListener getVolumeChangeListener() {

        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {

                // Stores the new volume only when it differs from the saved one.
                if (SoundSettings.getVolume() != (int) value) {

                    SoundSettings.setVolume((int) value);

                    if (last_volume_slide + 200 > System.currentTimeMillis()) {
                        last_volume_slide = System.currentTimeMillis();
                    }
                }


                // The first call on this instance plays nothing. Every later call plays a sample
                // at the current volume.
                if (!SettingsActivity.this.first) {

                    Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);

                } else {
                    SettingsActivity.this.first = false;
                }

                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_VOLUME_UP:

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

        // After any handled or unhandled key, the slider is moved to the stored volume so it
        // matches changes made with the volume keys. The null checks cover a slider whose view is
        // not bound yet, and any other exception is printed and ignored.
        try {
            if (this.sbp_volume != null && this.sbp_volume.mSeekBar != null) {
                this.sbp_volume.mSeekBar.setProgress(SoundSettings.getVolume());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Forgets this instance, unless a newer one has already taken its place.
        if (SettingsActivity.context == this) SettingsActivity.context = null;
        super.onDestroy();
    }

    /**
     * Finishes the most recently created instance if it has not been destroyed. Otherwise it does
     * nothing.
     */
    public static void quit() {

        if (SettingsActivity.context != null) {
            SettingsActivity.context.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the overlay-permission request is handled. If the permission was granted on the
        // system screen, the widget setting is stored and the switch checked. Otherwise both stay
        // off.
        if (requestCode == AlertWindowDialog.ALERT_WINDOW_REQUEST_CODE) {

            if (Permissions.isAlertWindowsGranted(this)) {

                ApplicationSettings.setWidgetEnabled(true);

                SwitchPreference swp_widget = (SwitchPreference) this.findPreference(ApplicationSettings.WIDGET);
                swp_widget.setChecked(true);
            }
        }
    }
}
