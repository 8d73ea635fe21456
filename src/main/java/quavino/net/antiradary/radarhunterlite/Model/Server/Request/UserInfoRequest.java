/*
 * Runs on AsyncTask's worker thread: fetches params[0] and, on HTTP 200, parses the body and
 * builds a UserInfoEntity from the data object of a SUCCESS reply. One handler message is sent per
 * run, and doInBackground returns null on every path.
 */
package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import quavino.net.antiradary.radarhunterlite.Model.Entity.UserInfoEntity;

/**
 * Downloads the user's info and reports the outcome only through the handler: 8 with the
 * UserInfoEntity, 9 when the entity is empty, 11 for a non-200 reply or a non-SUCCESS status, 10
 * for I/O or JSON errors.
 */
public class UserInfoRequest extends BaseRequest {

    private Handler mHandler;

    public UserInfoRequest(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(getWebalizedString( params[0] ));
            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            // getResponseCode makes the connection, so a network failure throws here and gives 10.
            if( client.getResponseCode() == HttpURLConnection.HTTP_OK ){
                response = readStream(client.getInputStream());
                JSONObject js_response = new JSONObject(response);
                if( js_response.get("status").equals("SUCCESS") ){
                    // getJSONObject throws when data is missing or is not an object, which also
                    // gives 10, the same code as I/O errors.
                    UserInfoEntity info = UserInfoEntity.fromJSON( js_response.getJSONObject("data") );
                    if( info.isEmpty() ){
                        mHandler.obtainMessage(9).sendToTarget();
                        return null;
                    }

                    // The entity travels as the message's obj, so the handler gets it as an Object
                    // and must cast it.
                    mHandler.obtainMessage(8,info).sendToTarget();
                    return null;
                } else {
                    mHandler.obtainMessage(11).sendToTarget();
                    return null;
                }
            } else {
                mHandler.obtainMessage(11).sendToTarget();
                return null;
            }

        } catch (IOException | JSONException e) {
            mHandler.obtainMessage(10).sendToTarget();
            e.printStackTrace();
            return null;
        }
    }
}
