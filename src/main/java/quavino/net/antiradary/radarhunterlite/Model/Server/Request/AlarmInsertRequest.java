package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a new alarm. Results go only to the handler: 20 when the status is SUCCESS, 99 when it is
 * WARNING (the alarm is already reported), 22 for a non-200 reply, a JSON error or any other
 * status, 21 on I/O errors.
 */
public class AlarmInsertRequest extends BaseRequest {

    private Handler mHandler;

    public AlarmInsertRequest(Handler handler) {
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
                if( js_response.get("status").equals("SUCCESS") ){
                    mHandler.obtainMessage(20).sendToTarget();
                } else if( js_response.get("status").equals("WARNING") ){
                    mHandler.obtainMessage(99).sendToTarget();
                } else {
                    mHandler.obtainMessage(22).sendToTarget();
                }
            } else {
                mHandler.obtainMessage(22).sendToTarget();
            }

        } catch (IOException e) {
            mHandler.obtainMessage(21).sendToTarget();
            e.printStackTrace();
        } catch (JSONException e) {
            mHandler.obtainMessage(22).sendToTarget();
            e.printStackTrace();
        }

        return null;
    }
}
