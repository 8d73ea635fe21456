/*
 * Requests the URL from params[0] and passes the raw response body to the Handler as the object of
 * message 12; no parsing happens here.
 */
package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionCheckRequest extends BaseRequest {

    private Handler mHandler;

    public VersionCheckRequest( Handler handler ){
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL( getWebalizedString(params[0]) );
            HttpURLConnection client = (HttpURLConnection) url.openConnection();

            if( client.getResponseCode() == HttpURLConnection.HTTP_OK ){
                response = readStream(client.getInputStream());
                // A null or empty body sends 13, a non-200 response sends 15 and an IOException
                // sends 14, so the receiver can tell the three failures apart.
                if( response != null && !response.equals("") )
                    mHandler.obtainMessage(12, response).sendToTarget();
                else
                    mHandler.obtainMessage(13).sendToTarget();
            } else {
                mHandler.obtainMessage(15).sendToTarget();
            }

        } catch (IOException e) {
            e.printStackTrace();
            mHandler.obtainMessage(14).sendToTarget();
        }
        return null;
    }
}
