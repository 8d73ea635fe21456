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
public class UserLogMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap; // Google Maps object
    public static UserLogMapActivity context; // Activity context

    /** Activity initialize */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so quit() can reach this instance from the start.
        context = this;
        Application.updateLocale(); // Update Application locale

        // Activity starting
        super.onCreate(savedInstanceState);
        // Reuses the layout of the users-around map; both need a map fragment with the id map.
        setContentView(R.layout.activity_user_around_map);
        Display.notifyPreventExtinguishingChanged(this);

        // Initialize map
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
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

        // Get all logs
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Reads the list held statically by UserLogActivity, so it shows the list as it was last
        // set there, including after a refresh.
        for (UserLogEntity ule : UserLogActivity.getLogs()) {

            // Mark the log position on the map
            final LatLng position = new LatLng(ule.getLatitude(), ule.getLongitude());
            MarkerOptions m = new MarkerOptions().position(position);
            // The literal "------" or an empty address marks a log without an address; otherwise
            // the address is appended in brackets after the type text.
            String s = ule.getAddress().equals("------") || ule.getAddress().equals("") ? "" : " (" + ule.getAddress() + ")";
            m.title(getString(ule.getTypeRES()) + s);
            m.icon(BitmapDescriptorFactory.fromResource(ule.getMarkerIcon()));

            mMap.addMarker(m);
            // Every marker position widens the bounds, so the camera later frames all logs.
            builder.include(m.getPosition());
        }

        // Move the map to the calculated bounds
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Runs once the map has loaded, because newLatLngBounds needs the map's size; 15
                // is the padding in pixels, and build() needs at least one log.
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
            ab.setTitle(R.string.USER_LOGS_ACTION_BAR_TITLE); // Set ActionBar title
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
        return super.onOptionsItemSelected(item);
    }

    /** Event of press Device buttons */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key is consumed, so the volume keys change only the application volume, kept
        // within 0..10.
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                finish(); // Close activity
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP: {

                // Increase Application volume
                if (SoundSettings.getVolume() < 10) { // If volume not reach max
                    SoundSettings.setVolume(SoundSettings.getVolume() + 1);
                }
                // Played on every volume press, also when the level is already at a limit.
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
            // Finishing is requested on the last created instance.
            context.finish();
        }
    }
}
