/*
 * Turns server replies into UI reactions on the main screen, choosing the action by the message's
 * what code. Some codes only open an alert dialog. Codes 99 and 20 also start a fresh
 * around-alerts request. Code 12 compares a received version string with the app's own, and code 8
 * copies user details into ApplicationSettings and then redraws the menu header. Every message is
 * ignored while Application reports that it is not running.
 */
package quavino.net.antiradary.radarhunterlite.Activity.Main;

import android.os.Handler;
import android.os.Message;

import quavino.net.antiradary.radarhunterlite.Activity.BaseActivity;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.AlertDialog;
import quavino.net.antiradary.radarhunterlite.Activity.Dialog.VersionUpdateDialog;
import quavino.net.antiradary.radarhunterlite.Model.Application.Application;
import quavino.net.antiradary.radarhunterlite.Model.Entity.UserInfoEntity;
import quavino.net.antiradary.radarhunterlite.Model.Server.Server;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.BaseSoundPlayer;
import quavino.net.antiradary.radarhunterlite.Model.SoundPlayer.Sound;
import quavino.net.antiradary.radarhunterlite.R;

/**
 * Built with the no-argument Handler constructor, so handleMessage runs on the Looper of the
 * thread that creates it; dialogs and header updates therefore happen on that thread.
 */
public class ServerHandler extends Handler
{
    /**
     * Context for the score dialogs and the version string lookup; the import dialogs use
     * MainActivity.getContext() instead.
     */
    private MainActivity activity;

    /**
     * Constructor
     *
     * @param activity
     */
    ServerHandler(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Manage the feedback of the server on all requests
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg)
    {
        // Replies that arrive after the application stopped are dropped, so no dialog opens and no
        // settings are written.
        if (Application.isRunning())
        {
            // Codes with no case below fall through the switch and do nothing.
            switch (msg.what)
            {
                case 99:
                    // display warning dialog
                    BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_WARNING, R.string.DIALOG_IMPORT_WARNING_TITLE, R.string.DIALOG_IMPORT_WARNING_CONTENT, R.string.DIALOG_IMPORT_WARNING_OK));

                    // load around alerts
                    if (MainActivity.getDetector() != null && MainActivity.getDetector().getDatabase() != null && MainActivity.getDetector().getDatabase().getServerHandler() != null && MainActivity.getDetector().getCar() != null && MainActivity.getDetector().getCar().getLocation() != null)
                    {
                        // Each link in the null chain must exist, or the request is skipped with
                        // no message. The reply goes to the database's own server handler, not to
                        // this one.
                        Server.sendAroundRequest(MainActivity.getDetector().getDatabase().getServerHandler(), MainActivity.getDetector().getCar().getLocation());
                    }
                    break;
                case 98:
                    // display warning dialog
                    BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_WARNING, R.string.DIALOG_SCORE_WARNING_TITLE, R.string.DIALOG_SCORE_WARNING_CONTENT, R.string.DIALOG_SCORE_WARNING_OK));
                    break;
                case 23:
                    // display success dialog
                    BaseActivity.openDialog(new AlertDialog(activity, AlertDialog.DIALOG_TYPE_SUCCESS, R.string.DIALOG_SCORE_SUCCESS_LIKE_TITLE, R.string.DIALOG_SCORE_SUCCESS_LIKE_SUMMARY, R.string.DIALOG_SCORE_SUCCESS_LIKE_OK));
                    break;
                // Codes 25 and 28 open the same server-error dialog, and 24 and 27 the same
                // internet-error dialog; only the success dialogs for 23 and 26 differ.
                case 25:
                    // display error dialog on server error
                    BaseActivity.openDialog(new AlertDialog(activity, AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_TOAST_ERROR_TITLE, R.string.DIALOG_SCORE_ERROR, R.string.DIALOG_TOAST_ERROR_OK));
                    break;
                case 24:
                    // display error dialog on internet error
                    BaseActivity.openDialog(new AlertDialog(activity, AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_TOAST_ERROR_TITLE, R.string.DIALOG_SCORE_INTERNET_ERROR, R.string.DIALOG_TOAST_ERROR_OK));
                    break;
                case 26:
                    // display success dialog
                    BaseActivity.openDialog(new AlertDialog(activity, AlertDialog.DIALOG_TYPE_SUCCESS, R.string.DIALOG_SCORE_SUCCESS_DISLIKE_TITLE, R.string.DIALOG_SCORE_SUCCESS_DISLIKE_SUMMARY, R.string.DIALOG_SCORE_SUCCESS_DISLIKE_OK));
                    break;
                case 28:
                    // display error dialog on server error
                    BaseActivity.openDialog(new AlertDialog(activity, AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_TOAST_ERROR_TITLE, R.string.DIALOG_SCORE_ERROR, R.string.DIALOG_TOAST_ERROR_OK));
                    break;
                case 27:
                    // display error dialog on internet error
                    BaseActivity.openDialog(new AlertDialog(activity, AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_TOAST_ERROR_TITLE, R.string.DIALOG_SCORE_INTERNET_ERROR, R.string.DIALOG_TOAST_ERROR_OK));
                    break;
                case 20:
                    // display success dialog
                    BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_SUCCESS, R.string.DIALOG_IMPORT_SUCCESS_TITLE, R.string.DIALOG_IMPORT_SUCCESS_CONTENT, R.string.DIALOG_IMPORT_SUCCESS_OK));

                    // load around alerts
                    if (MainActivity.getDetector() != null && MainActivity.getDetector().getDatabase() != null && MainActivity.getDetector().getDatabase().getServerHandler() != null && MainActivity.getDetector().getCar() != null && MainActivity.getDetector().getCar().getLocation() != null)
                    {
                        // Same guarded around-alerts request as code 99, so both the success and
                        // the warning outcome of an import refresh nearby alerts.
                        Server.sendAroundRequest(MainActivity.getDetector().getDatabase().getServerHandler(), MainActivity.getDetector().getCar().getLocation());
                    }
                    break;
                case 22:
                    // display error dialog on server error
                    BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_IMPORT_ERROR_TITLE, R.string.DIALOG_IMPORT_ERROR_CONTENT, R.string.DIALOG_IMPORT_ERROR_OK));
                    break;
                case 21:
                    // display error dialog on internet error
                    BaseActivity.openDialog(new AlertDialog(MainActivity.getContext(), AlertDialog.DIALOG_TYPE_WRONG, R.string.DIALOG_IMPORT_INTERNET_ERROR_TITLE, R.string.DIALOG_IMPORT_INTERNET_ERROR_CONTENT, R.string.DIALOG_IMPORT_INTERNET_ERROR_OK));
                    break;
                // msg.obj must be non-null here, since its toString() is called without a check.
                case 12:
                    // check if new version is available
                    String received = msg.obj.toString();
                    // Any mismatch opens the dialog, not only a newer version: a received "1.2"
                    // against an app string "1.3" still shows it and plays the sound.
                    if (!received.equals(activity.getString(R.string.APPLICATION_VERSION)))
                    {
                        // display update dialog
                        BaseActivity.openDialog(new VersionUpdateDialog(activity));
                        // play sound
                        Application.getPlayer().play(Sound.UPDATE_AVAILABLE, BaseSoundPlayer.SOUND_EFFECT);
                    }
                    break;
                // The cast requires msg.obj to be a UserInfoEntity.
                case 8:
                    // refresh user infos in settings
                    UserInfoEntity userInfo = (UserInfoEntity) msg.obj;
                    // -1 marks a field the server did not send, so the stored value is kept. The
                    // nickname uses the string "-1" and the numeric fields use the int -1. For
                    // example, a score of -1 with a place of 5 changes only the place.
                    if (!userInfo.getNickname().equals("-1"))
                    {
                        ApplicationSettings.setNickname(userInfo.getNickname());
                    }
                    if (userInfo.getConfidence() != -1)
                    {
                        ApplicationSettings.setConfidence(userInfo.getConfidence());
                    }
                    if (userInfo.getPlace() != -1)
                    {
                        ApplicationSettings.setUserPlace(userInfo.getPlace());
                    }
                    if (userInfo.getScore() != -1)
                    {
                        ApplicationSettings.setUserScore(userInfo.getScore());
                    }

                    // update user layout
                    MainActivity.getMainMenu().resetNavigationHeader();
                    // The header is redrawn after all setters run, so it reads the values just
                    // stored.
                    break;
                // Code 33 only redraws the header from the current settings, without changing
                // them.
                case 33:
                    // refresh user
                    MainActivity.getMainMenu().resetNavigationHeader();
                    break;
            }
        }
    }
}
