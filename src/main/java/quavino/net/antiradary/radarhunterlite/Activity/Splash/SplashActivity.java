/*
 * Gates the app's start behind an enabled GPS provider, a chain of permission checks, a
 * battery-optimization dialog, an overlay dialog and a one-second delay, then opens MainActivity
 * and finishes. onCreate chooses between two paths. Below API 23 the checks only test grants and
 * quit with a toast. From API 23 the checks request contacts, then accounts, then fine location,
 * and each grant in onRequestPermissionsResult requests the next. Two flags, one set by the delay
 * thread and one set when the last check passes, must both be true before startApplication runs,
 * so whichever finishes second opens the main screen. Dialog outcomes return through
 * onActivityResult.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertWindowDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.DozeModeDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Application.Permissions;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

public class SplashActivity  extends AppCompatActivity {

    /**
     * Static, so it outlives this instance. It holds at most one dialog at a time: onResume
     * re-shows it and onDestroy clears it.
     */
    private static AlertDialog dialog;
    /**
     * Set first thing in onCreate to the current instance; getContext casts it back to Activity.
     */
    private static Context context;
    /**
     * Set only on the UI thread by the delay runnable; isReady needs it together with
     * is_permissions_granted.
     */
    private boolean is_animation_completed = false;
    private boolean is_permissions_granted = false;


    /**
     * Shows the argument only when no dialog is held; otherwise the argument is dropped unshown.
     * If show throws, the slot is cleared so a later call can try again. It returns true in every
     * case.
     */
    private static boolean openDialog(AlertDialog alertDialog){
        if(dialog == null){
            try {
                dialog = alertDialog;
                dialog.show();
            }catch (Exception ex){
                dialog = null;
                ex.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Dismisses and clears the held dialog. A dismiss that throws still clears the slot, and the
     * method returns true in every case.
     */
    public static boolean resetDialog(){
        if(dialog != null){
            try {
                dialog.dismiss();
                dialog = null;
            }catch (Exception ex){
                dialog = null;
                ex.printStackTrace();
            }
        }
        return true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Dismissing then showing again brings a held dialog back after the activity returns to
        // the foreground; if that throws, the slot is emptied.
        if(dialog != null) {
            try {
                dialog.dismiss();
                dialog.show();
            } catch(Exception ex){
                dialog = null;
                ex.printStackTrace();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static slot so a dialog tied to this destroyed instance does not block
        // openDialog in the next instance.
        dialog = null;
    }
    public static Activity getContext(){
        return (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        context = this;
        super.onCreate(savedInstanceState);

        Application.reset();

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.splash);

        // Started before the checks, so the one-second wait runs while permission prompts are on
        // screen.
        startAnimation();

        //GPS Module check
        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

        // With the GPS provider off, the activity ends with a toast and asks for no permission.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            Toast.makeText(getApplicationContext(), R.string.PERMISSION_TOAST_GPS_MODULE_REQUIRED, Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            // Below API 23 permissions are granted at install, so that path can only test them,
            // not request them.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
                checkOldPermissions();

            }
            else {
                checkPermissions();
            }
        }
    }

    /**
     * Acts only on the first missing item, in a fixed order: contacts, accounts, fine location,
     * doze dialog, then overlay dialog. The overlay check applies only when the widget alert
     * setting is on. A requested permission continues in onRequestPermissionsResult, which
     * requests the next one in the same order.
     */
    private void checkPermissions(){

        if(!Permissions.isContactsGranted(this)){

            Permissions.requestContacts(this);
        }
        else if(!Permissions.isGoogleAccountsGranted(this)){

            Permissions.requestGoogleAccounts(this);
        }
        else if(!Permissions.isFineGPSGranted(this)){

            Permissions.requestFineGPS(this);
        }
        else if(Permissions.isDozeModeEnabled(this)){

           openDialog(new DozeModeDialog(this));
        }
        else if(ApplicationSettings.isWidgetAlertEnabled() && !Permissions.isAlertWindowsGranted(this)){

            openDialog(new AlertWindowDialog(this));
        }
        else {
            is_permissions_granted = true;
            if(isReady()){
                startApplication();
            }
        }

    }
    /**
     * Same order as checkPermissions, but with no requests and no dialogs; the first missing grant
     * ends the activity with its toast.
     */
    private void checkOldPermissions(){

        if(!Permissions.isContactsGranted(this)){

            Toast.makeText(getApplicationContext(), R.string.PERMISSION_TOAST_CONTACT_REQUIRED, Toast.LENGTH_LONG).show();
            finish();
        }
        else if(!Permissions.isGoogleAccountsGranted(this)){

            Toast.makeText(getApplicationContext(), R.string.PERMISSION_TOAST_GOOGLE_REQUIRED, Toast.LENGTH_LONG).show();
            finish();
        }
        else if(!Permissions.isFineGPSGranted(this)){

            Toast.makeText(getApplicationContext(), R.string.PERMISSION_TOAST_FINE_GPS_REQUIRED, Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            is_permissions_granted = true;
            if(isReady()){
                startApplication();
            }
        }

    }

    /**
     * Waits one second on a background thread, then on the UI thread, where the permission results
     * arrive too, marks the animation done and starts the app if permissions are already granted.
     */
    private void startAnimation(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts the wait short; the flag is still set afterwards.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // The flag is set and isReady is read on the UI thread, the same thread that
                // delivers permission and activity results, so the two flags are never raced.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        is_animation_completed = true;
                        if(isReady()){
                            startApplication();
                        }
                    }
                });
            }
        }).start();
    }
    public void startApplication(){
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash screen, so going back from MainActivity does not return
        // here.
        finish();
    }
    private boolean isReady(){
        return is_animation_completed && is_permissions_granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults){
        // A grant moves the chain on: contacts requests accounts, accounts requests fine location,
        // and fine location leads to the doze dialog, the overlay dialog or the granted flag. Any
        // denial ends the activity with a toast. Paths that return skip the super call, and
        // unknown codes reach it directly.
        switch (requestCode){
            // fine location
            case Permissions.REQUEST_FINE_GPS: {

                if (!Permissions.isGranted(grantResults)) {
                    Toast.makeText(getApplicationContext(), R.string.PERMISSION_TOAST_FINE_GPS_REQUIRED, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                else {

                    if(Permissions.isDozeModeEnabled(this)){
                        openDialog(new DozeModeDialog(this));
                        return;
                    }
                    else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ApplicationSettings.isWidgetAlertEnabled() && !Permissions.isAlertWindowsGranted(this)) {
                        openDialog(new AlertWindowDialog(this));
                        return;
                    }
                    else{
                        // If the one-second delay has not ended yet, the delay runnable starts the
                        // app when it does.
                        is_permissions_granted = true;
                        if(isReady()){
                            startApplication();
                        }
                    }
                }
                break;
            }
            // contacts
            case Permissions.REQUEST_PHONE_CONTACTS: {

                if (Permissions.isGranted(grantResults)){

                    // The contacts grant directly requests the next permission in
                    // checkPermissions' order.
                    Permissions.requestGoogleAccounts(this);
                }
                else {

                    Toast.makeText(getApplicationContext(), R.string.PERMISSION_TOAST_CONTACT_REQUIRED, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                break;
            }
            // google accounts
            case Permissions.REQUEST_GOOGLE_ACCOUNTS: {

                if(Permissions.isGranted(grantResults)){

                    Permissions.requestFineGPS(this);
                }
                else {

                    Toast.makeText(getApplicationContext(), R.string.PERMISSION_TOAST_GOOGLE_REQUIRED, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The two request codes are tested independently; any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // battery optimization white list
        if (requestCode == DozeModeDialog.REQUEST_DOZE_MODE) {

            // isIgnoringBatteryOptimizations exists only from API 23, so on older systems this
            // result does nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

                String pname = this.getPackageName();
                PowerManager pm  = (PowerManager) this.getSystemService(POWER_SERVICE);

                // When the battery-optimization exemption is granted, a success toast is shown and
                // the flow goes on to the overlay dialog or the main screen. When it is refused, a
                // toast is shown and the app quits.
                if(pm.isIgnoringBatteryOptimizations(pname)){

                    Toast.makeText(getApplicationContext(), R.string.BATTERY_SAVE_DIALOG_OK, Toast.LENGTH_SHORT)
                            .show();

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ApplicationSettings.isWidgetAlertEnabled() && !Permissions.isAlertWindowsGranted(this)) {
                        openDialog(new AlertWindowDialog(this));
                        return;
                    }
                    else{
                        // Opens the main screen directly, without consulting isReady.
                        startApplication();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), R.string.BATTERY_SAVE_DIALOG_ECHO, Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        }

        // The app starts whether or not overlay permission was granted; only a grant switches the
        // widget setting on.
        if (requestCode == AlertWindowDialog.ALERT_WINDOW_REQUEST_CODE) {

            if(Permissions.isAlertWindowsGranted(this)){

                ApplicationSettings.setWidgetEnabled(true);
            }

            startApplication();
        }
    }
}
