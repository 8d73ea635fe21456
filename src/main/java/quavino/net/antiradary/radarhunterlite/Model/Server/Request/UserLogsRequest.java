/*
 * Runs on AsyncTask's worker thread: fetches params[0] and, for a 200 SUCCESS reply, turns each
 * element of the data array, itself a JSON array, into a UserLogEntity, keeping only the non-empty
 * ones. The four message codes are fields, so the protected constructor lets a subclass reuse the
 * same parsing under its own numbers. Unlike AroundRequest, a JSON error counts here as a server
 * error, not as a connection error.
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

import quavino.net.antiradary.radarhunterlite.Model.Entity.UserLogEntity;

/**
 * Downloads the user's own reports and reports the outcome only through the handler: 4 with the
 * list of non-empty logs, 5 when none are usable, 7 for a non-200 reply, a non-SUCCESS status or a
 * JSON error, 6 for I/O errors. AroundLogRequest reads the same answer under its own codes.
 */
public class UserLogsRequest extends BaseRequest {

    private Handler mHandler;
    /**
     * Set once in the constructor in the order loaded, none, internet_error, server_error; e.g.
     * AroundLogRequest's 29, 30, 32, 31 makes 32 its I/O code and 31 its server code.
     */
    private int loaded, none, internet_error, server_error;

    public UserLogsRequest(Handler handler) {
        this(handler, 4, 5, 6, 7);
    }

    protected UserLogsRequest(Handler handler, int loaded, int none, int internet_error, int server_error) {
        mHandler = handler;
        this.loaded = loaded;
        this.none = none;
        this.internet_error = internet_error;
        this.server_error = server_error;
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
                    JSONArray logs = js_response.getJSONArray("data");
                    ArrayList<UserLogEntity> list = new ArrayList<>();
                    for( int i=0; i < logs.length(); i++ ) {
                        // getJSONArray throws when an element is not an array, which ends the run
                        // with server_error and sends no partial list.
                        UserLogEntity log = UserLogEntity.fromJSON( logs.getJSONArray(i) );
                        if( !log.isEmpty() )
                            list.add(log);
                    }

                    // Both an empty data array and one holding only empty logs send none.
                    if( list.size() == 0 ){
                        mHandler.obtainMessage(none).sendToTarget();
                        return null;
                    }

                    // The list of logs goes as the message's obj.
                    mHandler.obtainMessage(loaded,list).sendToTarget();
                    return null;
                } else {
                    mHandler.obtainMessage(server_error).sendToTarget();
                    return null;
                }
            } else {
                mHandler.obtainMessage(server_error).sendToTarget();
                return null;
            }

        } catch (IOException e) {
            mHandler.obtainMessage(internet_error).sendToTarget();
            e.printStackTrace();
            return null;
        } catch (JSONException e) {
            mHandler.obtainMessage(server_error).sendToTarget();
            e.printStackTrace();
            return null;
        }
    }
}
