package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Common part of the server requests. Each request takes the URL as params[0] and reports its
 * outcome only through its handler.
 */
public abstract class BaseRequest extends AsyncTask<String, Void, String> {

    protected String response;

    /**
     * Makes the URL string safe to open: spaces become %20.
     */
    protected String getWebalizedString(String url) {
        return url.replace(" ", "%20");
    }

    /**
     * Reads the whole body as UTF-8 text and closes the stream.
     */
    protected String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;

        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }

        return out.toString("UTF-8");
    }
}
