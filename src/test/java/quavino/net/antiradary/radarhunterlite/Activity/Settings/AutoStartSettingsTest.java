/*
 * Pairs two Bluetooth devices and turns on autostart for one of them through the settings screens.
 * It then checks that only that device's disconnect closes the app and only its connect starts the
 * main activity again. Screens are reached by firing the settings menu item and clicking list
 * rows, and each new activity is built from the intent the previous one started. The stored device
 * list is a string of names, each followed by a semicolon and matched as a whole entry. The test
 * also covers a device without Bluetooth and a process where no main activity exists.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Settings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashSet;
import java.util.Set;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Settings.AutostartSettings;
import quavino.net.antiradary.radarhunterlite.Model.Tools.AutostartService;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: autostart settings list the paired devices; a listed device disconnecting closes the app, connecting starts it. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartSettingsTest {

    private static BluetoothDevice device(String address, String name) {
        // The shadow creates a device for the given address; its name is what the settings list
        // shows and stores.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    private static void click(PreferenceActivity screen, Preference preference) {
        ListView list = screen.getListView();
        // Finds the row whose item is this very preference and clicks it as a tap would, so the
        // preference's own click handling runs. A preference not in the list gets no click.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference)
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        ShadowLooper.idleMainLooper();
    }

    private static void broadcast(String action, BluetoothDevice device) {
        // Sent with the device in the EXTRA_DEVICE extra; idling lets registered receivers run
        // before the checks.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listedDeviceClosesAndStartsTheApp() throws Exception {
        BluetoothDevice car = device("00:11:22:33:44:55", "Car Kit"), headset = device("66:77:88:99:AA:BB", "Headset");
        // A LinkedHashSet keeps insertion order, so the test can expect the car first.
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        paired.add(car);
        paired.add(headset);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        MainActivity main = AppRun.startApp();

        Intent service;
        // Drains started services until the autostart one that the app started on launch.
        // startCommand then runs it as a started service.
        do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!service.getComponent().getClassName().equals(AutostartService.class.getName()));
        Robolectric.buildService(AutostartService.class, service).create().startCommand(0, 1);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Built from the exact intent the settings item started, then set up through resume.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        click(settings, settings.findPreference("auto_start"));
        // Clicking the auto_start row started the autostart screen, which is built the same way.
        AutoStartSettings autostart = Robolectric.buildActivity(AutoStartSettings.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        PreferenceCategory devices = (PreferenceCategory) autostart.findPreference("pfc_connected_deviced");
        assertEquals(2, devices.getPreferenceCount());
        assertEquals("Car Kit", devices.getPreference(0).getTitle());
        assertEquals("Headset", devices.getPreference(1).getTitle());
        SwitchPreference close = (SwitchPreference) autostart.findPreference("bt_settings_close_enabled");
        // The close switch stays disabled until the autostart switch is turned on.
        assertFalse(close.isEnabled());
        click(autostart, autostart.findPreference("bt_autostart_enabled"));
        assertTrue(close.isEnabled());
        click(autostart, close);
        click(autostart, devices.getPreference(0));
        // Checking the car's row stores its name followed by a semicolon.
        assertEquals("Car Kit;", AutostartSettings.getDevices());
        // A name that is part of another one is an entry of its own.
        AutostartSettings.pushDevice("Kit");
        assertEquals("Car Kit;Kit;", AutostartSettings.getDevices());
        AutostartSettings.removeDevice("Kit");
        assertEquals("Car Kit;", AutostartSettings.getDevices());
        click(autostart, autostart.findPreference("pfc_background"));
        // Background and foreground exclude each other: turning background on leaves foreground
        // unchecked, and clicking foreground turns background off.
        assertFalse(((SwitchPreference) autostart.findPreference("pfc_foreground")).isChecked());
        click(autostart, autostart.findPreference("pfc_foreground"));
        assertFalse(AutostartSettings.isEnabledInBackground());

        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, headset);
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, device("12:34:56:78:9A:BC", "Kit"));
        // Neither an unlisted device nor one named Kit, which is part of the listed name, closes
        // the app.
        assertTrue(Application.isRunning());
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, car);
        assertFalse(Application.isRunning());
        assertTrue(main.isFinishing());

        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, headset);
        assertNull(shadowOf(main).getNextStartedActivity());
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, car);
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // The start comes from a receiver outside an activity task, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK, as Android requires there.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Without Bluetooth hardware the screen lists no device.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        AutoStartSettings bare = Robolectric.buildActivity(AutoStartSettings.class).setup().get();
        PreferenceCategory none = (PreferenceCategory) bare.findPreference("pfc_connected_deviced");
        // One placeholder row, titled with the empty-list text, stands in for the devices.
        assertEquals(1, none.getPreferenceCount());
        assertEquals(bare.getString(R.string.APPS_AUTOSTART_DEVICES_EMPTY), none.getPreference(0).getTitle());

        // In a new process, where the system gave the sticky service back, no main screen exists yet.
        ReflectionHelpers.setStaticField(MainActivity.class, "context", null);
        // With the static context cleared, the start is recorded on the application rather than on
        // the old activity.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, car);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
