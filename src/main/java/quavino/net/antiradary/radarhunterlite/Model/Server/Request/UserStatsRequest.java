/*
 * Fetches a user list from the URL built from params[0] and reports the outcome to the Handler
 * given at construction as message codes; doInBackground itself always returns null. An HTTP 200
 * body is parsed as JSON. When its "status" equals "SUCCESS", each entry of the "data" array
 * becomes a UserEntity, and the non-empty ones are sent as the object of message 0. A failed
 * connection or bad JSON sends 2.
 */
package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quavino.net.antiradary.radarhunterlite.Model.Entity.UserEntity;

public class UserStatsRequest extends BaseRequest {

    private Handler mHandler;

    public UserStatsRequest(Handler handler) {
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
                // get throws JSONException when "status" is absent, which lands in the catch and
                // sends 2 instead of 3.
                if( js_response.get("status").equals("SUCCESS") ){
                    JSONArray users = js_response.getJSONArray("data");
                    if( users.length() != 0 ){
                        ArrayList<UserEntity> list = new ArrayList<>();
                        for( int i=0; i < users.length(); i++ ) {
                            UserEntity user = UserEntity.fromJSON( users.getJSONObject(i) );
                            if( !user.isEmpty() )
                                list.add(user);
                        }

                        // Entries that all report isEmpty() give the same code 1 as an empty
                        // "data" array, e.g. two blank entries send 1, not an empty list.
                        if( list.size() == 0 ){
                            mHandler.obtainMessage(1).sendToTarget();
                            return null;
                        }

                        mHandler.obtainMessage(0,list).sendToTarget();
                        return null;

                    } else {
                        mHandler.obtainMessage(1).sendToTarget();
                        return null;
                    }
                } else {
                    // A non-SUCCESS status and a non-200 response share code 3.
                    mHandler.obtainMessage(3).sendToTarget();
                    return null;
                }
            } else {
                mHandler.obtainMessage(3).sendToTarget();
                return null;
            }

        } catch (IOException | JSONException e) {
            mHandler.obtainMessage(2).sendToTarget();
            e.printStackTrace();
            return null;
        }
    }
}
