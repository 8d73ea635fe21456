package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a score of an alarm, 2 for a like and 1 for a dislike. Results go only to the handler: a
 * like gives 23 on SUCCESS, 24 on I/O errors and 25 for a non-200 reply, a JSON error or any other
 * status; a dislike gives 26, 27 and 28 likewise; 98 when the status is WARNING (already scored).
 */
public class AlarmScoreRequest extends BaseRequest {

    private Handler mHandler;
    private boolean like;

    public AlarmScoreRequest(Handler handler, int score) {
        mHandler = handler;
        like = (score == 2);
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
                    mHandler.obtainMessage( like ? 23 : 26 ).sendToTarget();
                } else if( js_response.get("status").equals("WARNING") ){
                    mHandler.obtainMessage(98).sendToTarget();
                } else {
                    mHandler.obtainMessage( like ? 25 : 28 ).sendToTarget();
                }
            } else {
                mHandler.obtainMessage( like ? 25 : 28 ).sendToTarget();
            }

        } catch (IOException e) {
            mHandler.obtainMessage( like ? 24 : 27 ).sendToTarget();
            e.printStackTrace();
        } catch (JSONException e) {
            mHandler.obtainMessage( like ? 25 : 28 ).sendToTarget();
            e.printStackTrace();
        }

        return null;
    }
}
