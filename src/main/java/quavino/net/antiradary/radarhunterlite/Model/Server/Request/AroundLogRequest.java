package quavino.net.antiradary.radarhunterlite.Model.Server.Request;

import android.os.Handler;

/**
 * Downloads the reports around a position, in the answer form of UserLogsRequest, and reports the
 * outcome only through the handler: 29 with the list of non-empty logs, 30 when none are usable, 31
 * for a non-200 reply, a non-SUCCESS status or a JSON error, 32 for I/O errors.
 */
public class AroundLogRequest extends UserLogsRequest {

    public AroundLogRequest(Handler handler) {
        super(handler, 29, 30, 32, 31);
    }
}
