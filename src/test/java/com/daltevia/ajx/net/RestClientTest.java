/*
 * Checks that the server API client sends the auth and device headers. A local HTTP server returns
 * fixed JSON and records each request's headers, and the client is re-pointed at it. Three calls
 * then show no key before login, the stored token and user fields after login, and a token set on
 * the client overriding the stored one.
 */
package com.daltevia.ajx.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.utils.StringUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RestClientTest extends AppTestBase {

    /**
     * A server answering every request with one JSON body and keeping the request headers; the
     * server API client is re-pointed at it through checkoutChannel.
     */
    public static final class Responder {
        public final List<Headers> requests = new CopyOnWriteArrayList<>();
        public volatile String json;
        private final HttpServer server;

        public Responder(String json) throws IOException {
            this.json = json;
            // Port 0 lets the OS pick a free port, and the real port is read back to build the
            // host URL.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Every path lands here, and headers are recorded before answering, so the test can
            // index them by call order.
            server.createContext("/", ex -> {
                requests.add(ex.getRequestHeaders());
                // The volatile field is read on each request, so a test can change the answer
                // between calls.
                byte[] body = this.json.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json");
                // The content length must be the UTF-8 byte count, which differs from the string
                // length when the JSON has non-ASCII text.
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            AppConfig.apiHost.setServerApiHost("http://127.0.0.1:" + server.getAddress().getPort());
            // This must come after setServerApiHost, so the rebuilt channel uses the new host.
            RestClient.getInstance().checkoutChannel();
        }

        public void stop() {
            // A delay of 0 stops the server at once, without waiting for exchanges still open.
            server.stop(0);
        }
    }

    @Test
    public void headersCarryStoredOrSetTokenToTheNewHost() throws IOException {
        Responder responder = new Responder("{\"ret\":0}");
        try {
            Api api = RestClient.getInstance().provideApi();
            // Blocking on the first emission makes the request finish before the recorded headers
            // are read.
            api.getVcode("13800138000", "1", "s").toBlocking().first();
            // No token is stored yet, so the first request has no key header.
            assertNull(responder.requests.get(0).getFirst("SJ-Auth-Key"));

            User user = new User();
            user.userid = "7";
            user.cellphone = "13800138000";
            UserHelper.updateUser(user);
            AJXApp.PREF.putSaveToken("auth_key", "stored-token");
            api.getVcode("13800138000", "1", "s").toBlocking().first();
            Headers stored = responder.requests.get(1);
            assertEquals("stored-token", stored.getFirst("SJ-Auth-Key"));
            assertEquals("7", stored.getFirst("SJ-Auth-UserID"));
            assertEquals("13800138000", stored.getFirst("SJ-Auth-Cellphone"));
            assertEquals("1.0.0", stored.getFirst("SJ-Client-Version"));
            assertTrue(StringUtil.isNotBlank(stored.getFirst("SJ-Device-Number")));

            // A token set on the client takes precedence over the stored one, as the third request
            // shows.
            RestClient.getInstance().setAccessToken("memory-token");
            api.getVcode("13800138000", "1", "s").toBlocking().first();
            assertEquals("memory-token", responder.requests.get(2).getFirst("SJ-Auth-Key"));
        } finally {
            // RestClient is shared through getInstance, so the token is cleared in finally to keep
            // it from reaching later tests.
            RestClient.getInstance().setAccessToken(null);
            responder.stop();
        }
    }
}
