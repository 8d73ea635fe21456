/*
 * Sends a request to the URL from params[0] and reports only an outcome code to the Handler. It
 * sends 33 when the JSON body's "state" is "SUCCESS", 34 for any other state or a non-200
 * response, and 35 when the connection or parsing throws.
 */
package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateRequest extends BaseRequest {

    private Handler mHandler;

    public UserUpdateRequest(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(getWebalizedString( params[0] ));
            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            if( client.getResponseCode() == HttpURLConnection.HTTP_OK ){
                response = readStream(client.getInputStream());
                JSONObject js_response = new JSONObject(response);
                // A missing "state" key throws JSONException, so it yields 35 rather than 34.
                mHandler.obtainMessage( ( js_response.get("state").equals("SUCCESS") ? 33 : 34 ) ).sendToTarget();
            } else {
                mHandler.obtainMessage(34).sendToTarget();
            }

        } catch (IOException | JSONException e) {
            mHandler.obtainMessage(35).sendToTarget();
            e.printStackTrace();
        }

        return null;
    }
}
