/*
 * Tests the Server requests against the stub server and against a local HttpServer bound to the
 * same port. One test checks that the user info fetched at start is stored in the settings and
 * shown in the drawer header. The others send every request through sendAll and compare the result
 * code each handler receives. This is done with nothing listening, then with a 500 reply, then
 * with a 200 reply whose status is ERROR.
 */
package quavino.net.antiradary.radarhunterlite.Model.Server;

import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import quavino.net.antiradary.radarhunterlite.Activity.Main.MainActivity;
import quavino.net.antiradary.radarhunterlite.AppRun;
import quavino.net.antiradary.radarhunterlite.Model.Entity.AlarmEntity;
import quavino.net.antiradary.radarhunterlite.Model.Settings.ApplicationSettings;
import quavino.net.antiradary.radarhunterlite.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 16 (user info at start) and the result codes of every request when the server fails. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void userInfoAtStartFillsSettingsAndDrawerHeader() throws Exception {
        MainActivity main = AppRun.startApp();
        // The stub answers with nickname Tester. The test waits until the settings hold it, then
        // reads the other values, which arrive with it.
        assertTrue(AppRun.await(() -> ApplicationSettings.getNickname().equals("Tester")));
        assertEquals(12, ApplicationSettings.getUserScore());
        assertEquals(3, ApplicationSettings.getUserPlace());
        assertEquals(3, ApplicationSettings.getConfidence());
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Tester", ((TextView) header.findViewById(R.id.tv_navbar_username)).getText().toString());
        // The score line joins the score and the rating label with one space.
        assertEquals("12 " + main.getString(R.string.TOGGLE_MENU_USER_RATING),
                ((TextView) header.findViewById(R.id.tv_navbar_user_score)).getText().toString());
    }

    @Test
    public void serverDownGivesEachRequestsIoCode() throws Exception {
        AppRun.startApp();
        // With the stub stopped, nothing listens on the port, so each request fails on I/O.
        AppRun.server.stop();
        // Every request has its own codes. For most requests the I/O code here is one below the
        // server code in the next test, while aroundLog and update are one above.
        assertEquals("{stats=2, logs=6, info=10, version=14, around=18, insert=21, like=24, dislike=27, aroundLog=32, update=35}",
                sendAll(true).toString());
    }

    @Test
    public void serverErrorGivesEachRequestsServerCode() throws Exception {
        MainActivity main = AppRun.startApp();
        AppRun.server.stop();
        int port = Uri.parse(main.getString(R.string.SERVER_URL)).getPort();
        // A 500 reply gives the server error codes even when its body says SUCCESS.
        HttpServer http = answering(port, 500, "{\"status\":\"SUCCESS\",\"state\":\"SUCCESS\",\"data\":[]}");
        assertEquals("{stats=3, logs=7, info=11, version=15, around=19, insert=22, like=25, dislike=28, aroundLog=31, update=34}",
                sendAll(true).toString());
        http.stop(0);
        // A 200 reply whose body says ERROR gives the same codes as the 500. The version request
        // is left out of this run.
        http = answering(port, 200, "{\"status\":\"ERROR\",\"state\":\"ERROR\",\"data\":[]}");
        assertEquals("{stats=3, logs=7, info=11, around=19, insert=22, like=25, dislike=28, aroundLog=31, update=34}",
                sendAll(false).toString());
        http.stop(0);
    }

    private static HttpServer answering(int port, int code, String body) throws Exception {
        // The server is bound to loopback at the port from SERVER_URL, and the root context takes
        // every path.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The body length is sent with the headers, so the client reads exactly these bytes.
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        return http;
    }

    /** Sends every request, each with its own handler, and returns the code each one got. */
    private static Map<String, Integer> sendAll(boolean withVersion) throws Exception {
        Location location = new Location("gps");
        location.setLatitude(50.08);
        location.setLongitude(14.40);
        // The alarm gives the insert and score requests a report to send.
        AlarmEntity alarm = new AlarmEntity().setId(1).setType(AlarmEntity.TYPE_MOBILE_RADAR)
                .setLatitude(50.08).setLongitude(14.415).setAngle(90);
        Map<String, Consumer<Handler>> requests = new LinkedHashMap<>();
        requests.put("stats", Server::sendUserStatsRequest);
        requests.put("logs", Server::sendUserLogsRequest);
        requests.put("info", Server::sendUserInfoRequest);
        if (withVersion) requests.put("version", Server::sendVersionCheckRequest);
        requests.put("around", h -> Server.sendAroundRequest(h, location));
        requests.put("insert", h -> Server.sendAlarmInsertRequest(h, alarm));
        requests.put("like", h -> Server.sendAlarmScoreRequest(h, alarm, 2));
        requests.put("dislike", h -> Server.sendAlarmScoreRequest(h, alarm, 1));
        requests.put("aroundLog", h -> Server.sendAroundLogRequest(h, location));
        requests.put("update", Server::sendUserUpdateRequest);

        Map<String, Integer> codes = new LinkedHashMap<>();
        for (Map.Entry<String, Consumer<Handler>> request : requests.entrySet()) {
            // A null placeholder marks each request as pending; the await below waits until every
            // one has been replaced.
            codes.put(request.getKey(), null);
            // The callback stores msg.what as the code. put returns the null placeholder, so the
            // callback returns true and the first message counts as handled.
            request.getValue().accept(new Handler(Looper.getMainLooper(), msg -> codes.put(request.getKey(), msg.what) == null));
        }
        AppRun.await(() -> !codes.containsValue(null));
        return codes;
    }
}
