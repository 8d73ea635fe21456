/*
 * Runs on AsyncTask's worker thread: opens params[0] with spaces as %20, reads the body only on
 * HTTP 200, parses it as one JSON object and turns each element of its data array into an
 * AlarmEntity. The handler message is the only result, and doInBackground returns null on every
 * path.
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

import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;

/**
 * Downloads the alarms around a position and reports the outcome only through the handler: 16
 * with the list of non-empty alarms, 17 when none are usable, 19 for a non-200 reply or a
 * non-SUCCESS status, 18 for I/O or JSON errors.
 */
public class AroundRequest extends BaseRequest {

    /**
     * Gets exactly one message per run, delivered on the handler's own thread rather than this
     * worker thread.
     */
    private Handler mHandler;

    public AroundRequest(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(getWebalizedString( params[0] ));
            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            // getResponseCode makes the connection and can throw IOException, so a network failure
            // gives 18, not 19.
            if( client.getResponseCode() == HttpURLConnection.HTTP_OK ){
                response = readStream(client.getInputStream());
                JSONObject js_response = new JSONObject(response);
                // A reply with no status field throws JSONException here, which also gives 18.
                if( js_response.get("status").equals("SUCCESS") ){
                    JSONArray alarms = js_response.getJSONArray("data");
                    ArrayList<AlarmEntity> list = new ArrayList<>();
                    for( int i=0; i < alarms.length(); i++ ) {
                        // Alarms that report isEmpty are dropped one by one, e.g. a data array of
                        // three with one empty sends a list of two; an element that is not an
                        // object throws and ends the run with 18 and no list.
                        AlarmEntity alarm = AlarmEntity.fromJSON( alarms.getJSONObject(i) );
                        if( !alarm.isEmpty() )
                            list.add(alarm);
                    }

                    // Both an empty data array and an array of only empty alarms end here.
                    if( list.size() == 0 ){
                        mHandler.obtainMessage(17).sendToTarget();
                        return null;
                    }

                    mHandler.obtainMessage(16,list).sendToTarget();
                    return null;
                } else {
                    mHandler.obtainMessage(19).sendToTarget();
                    return null;
                }
            } else {
                mHandler.obtainMessage(19).sendToTarget();
                return null;
            }

        } catch (IOException | JSONException e) {
            mHandler.obtainMessage(18).sendToTarget();
            e.printStackTrace();
            return null;
        }
    }
}
