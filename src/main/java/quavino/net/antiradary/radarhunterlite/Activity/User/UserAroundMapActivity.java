package quavino.net.antiradary.radarhunterlite.Activity.User;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.SoundSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.Model.Tools.Display;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Activity with logs data in map
 * @see com.google.android.gms.maps.OnMapReadyCallback
 */
public class UserAroundMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap; // Google Maps object
    /**
     * Holds the most recently created instance so the static quit() can finish it from elsewhere;
     * it is set in onCreate and never cleared here.
     */
    public static UserAroundMapActivity context; // Activity context

    /** Activity initialize */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before setContentView and the ActionBar title, so the strings loaded afterwards are
        // resolved after the locale update.
        Application.updateLocale(); // Update Application locale

        // Activity starting
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_around_map);
        Display.notifyPreventExtinguishingChanged(this);
        context = this;

        // Initialize map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called back later; markers can only be added once the GoogleMap object has
        // been handed over there.
        mapFragment.getMapAsync(this);

        // Initialize ActionBar
        initializeActionBar();
    }

    /**
     * Get callback when the map is ready to be used.
     * This is where we add our markers to the map
     * @param googleMap GoogleMaps object
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Get all logs of users around
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Reads the list held statically by UserAroundActivity, so that list has to be filled
        // before this activity is opened.
        for (UserLogEntity ule : UserAroundActivity.getLogs()) {

            // Mark the log position on the map
            final LatLng position = new LatLng(ule.getLatitude(), ule.getLongitude());
            MarkerOptions m = new MarkerOptions().position(position);
            // The literal "------" or an empty address marks a log without an address: the title is
            // then only the type text, otherwise the address is appended in brackets, e.g. the type
            // text followed by " (Main St)".
            String s = ule.getAddress().equals("------") || ule.getAddress().equals("") ? "" : " (" + ule.getAddress() + ")";
            m.title(getString(ule.getTypeRES()) + s);
            m.icon(BitmapDescriptorFactory.fromResource(ule.getMarkerIcon()));

            mMap.addMarker(m);
            // Every marker position widens the bounds, so the camera later frames all logs at
            // once.
            builder.include(m.getPosition());
        }

        // Move the map to the calculated bounds
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            // The camera move waits for the map to finish loading because newLatLngBounds needs
            // the map view already laid out to know its size.
            @Override
            public void onMapLoaded() {
                // 15 is the padding in pixels around the bounds; build() needs at least one
                // included position, so the list must hold at least one log.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 15));
            }
        });
    }

    /** Initialize ActionBar */
    public void initializeActionBar() {

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setHomeButtonEnabled(true); // Show back home button
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.USER_AROUND_ACTION_BAR_TITLE); // Set ActionBar title
            ab.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.appbar_bg, null)); // Set background
            ab.show(); // Show ActionBar
        }
    }

    /** Event of press activity control button */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish(); // Close activity
                break;
            }
        }
        // The home case finishes the activity and still passes the item on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /** Event of press Device buttons */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key is consumed (true is returned below), so the volume keys change only the
        // application volume and never the system volume.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                finish(); // Close activity
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {

                // Increase Application volume
                if (SoundSettings.getVolume() < 10) { // If volume not reach max
                    // The volume stays within 0..10; at either limit a press changes nothing but
                    // still plays the sound.
                    SoundSettings.setVolume(SoundSettings.getVolume() + 1);
                }
                // Played on every volume press, also when the level did not change.
                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {

                // Decrease Application volume
                if (SoundSettings.getVolume() > 0) { // If volume not zero
                    SoundSettings.setVolume(SoundSettings.getVolume() - 1);
                }
                Application.getPlayer().play(Sound.ALERT_MOBILE_LASER_ALERT, BaseSoundPlayer.SOUND_EFFECT);
                break;
            }
        }
        return true;
    }

    /** Close activity */
    public static void quit() {

        // If activity not closed yet -> close
        if (context != null) {
            // Finishing is requested on the last created instance, even if another one is on
            // screen.
            context.finish();
        }
    }
}
