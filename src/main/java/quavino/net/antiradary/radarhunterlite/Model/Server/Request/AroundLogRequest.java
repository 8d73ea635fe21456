package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;

/**
 * Downloads the reports around a position and reports the outcome only through the handler: 29
 * with the list of non-empty logs, 30 when none are usable, 31 for a non-200 reply, a non-SUCCESS
 * status or a JSON error, 32 for I/O errors.
 */
public class AroundLogRequest extends BaseRequest {

    private Handler mHandler;

    public AroundLogRequest(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(getWebalizedString( params[0] ));
            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            if( client.getResponseCode() == 200 ){
                response = readStream(client.getInputStream());
                JSONObject js_response = new JSONObject(response);
                if( js_response.get("status").equals("SUCCESS") ){
                    JSONArray logs = js_response.getJSONArray("data");
                    ArrayList<UserLogEntity> list = new ArrayList<>();
                    for( int i=0; i < logs.length(); i++ ) {
                        UserLogEntity log = UserLogEntity.fromJSON( logs.getJSONArray(i) );
                        if( !log.isEmpty() )
                            list.add(log);
                    }

                    if( list.size() == 0 ){
                        mHandler.obtainMessage(30).sendToTarget();
                        return null;
                    }

                    mHandler.obtainMessage(29,list).sendToTarget();
                    return null;
                } else {
                    mHandler.obtainMessage(31).sendToTarget();
                    return null;
                }
            } else {
                mHandler.obtainMessage(31).sendToTarget();
                return null;
            }

        } catch (IOException e) {
            mHandler.obtainMessage(32).sendToTarget();
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            mHandler.obtainMessage(31).sendToTarget();
            e.printStackTrace();
            return null;
        }
    }
}
