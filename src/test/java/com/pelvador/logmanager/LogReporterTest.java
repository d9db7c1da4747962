/*
 * Checks LogReporter end to end against a local MockWebServer. Each test gets a fresh server,
 * re-inits the shared LogReporter singleton to that server's /msdk.gif, and sets LogInfo's session
 * and uid. Each report is then taken from the server and checked: the query parameters and the
 * Base64 JSON token, decoded by token(). Other tests cover the event codes, when err and test
 * appear, fallback to LogInfo's session and uid, returning connections to the pool, and LogTool's
 * fallbacks.
 */
package com.pelvador.logmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogReporterTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * One instance for the whole JVM, so each test calls init again in setUp to point it at its
     * own server.
     */
    private final LogReporter reporter = LogReporter.getInstance();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        context = RuntimeEnvironment.getApplication();
        init(LogReporter.UNIT_PAAS);
        // Debug mode adds test=1 to every request; errOnlyOnFailureAndTestOnlyInDebug turns it off
        // to check that.
        reporter.setDebug(true);
        // Gives reports a session id and uid to fall back on when none of their own is given.
        LogInfo.getInstance().initBaseData(new JSONObject().put("session_id", "info-s").put("uid", "info-u"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void init(int bu) {
        reporter.init(context, server.url("/msdk.gif").toString(), "1.0", bu, "app1", "u1");
    }

    /**
     * Waits up to five seconds for the next request. On timeout the request is null and getMethod
     * throws, which fails the test.
     */
    private HttpUrl next() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        return request.getRequestUrl();
    }

    private static JSONObject token(HttpUrl url) throws Exception {
        return new JSONObject(new String(Base64.decode(url.queryParameter("token"), Base64.NO_WRAP)));
    }

    @Test
    public void reportReachesServer() throws Exception {
        Bundle extra = new Bundle();
        extra.putString(LogConstants.KEY_EXTRA, "ex");
        reporter.initExtra(extra);
        reporter.onCollection(LogReporter.LOG_EVENT_INITSDK, new JSONObject().put("room", "r1"));

        HttpUrl url = next();
        assertEquals("/msdk.gif", url.encodedPath());
        // The event code for INITSDK under the PAAS unit set in setUp.
        assertEquals("282001", url.queryParameter("k"));
        assertEquals("1", url.queryParameter("bu"));
        assertEquals("info-s", url.queryParameter("s"));
        assertTrue(url.queryParameter("id").startsWith("Android"));
        assertEquals("1", url.queryParameter("test"));
        JSONObject token = token(url);
        assertEquals("1.0", token.getString("cv"));
        assertTrue(token.getString("os").startsWith("android "));
        // Robolectric's default active network is mobile, so LogTool.getNetworkType reports
        // "mobile".
        assertEquals("mobile", token.getString("cn")); // Robolectric's default network
        // LogTool.getIMEI gives "" here, since no device id is set.
        assertEquals("", token.getString("imei"));
        assertEquals(LogReporter.PLANTFORM_SDK, token.getInt("pf"));
        assertEquals("app1", token.getString("app_id"));
        assertEquals("2.4.0", token.getString("log_v"));
        assertEquals("ex", token.getString("extra"));
        assertEquals("r1", token.getString("room"));
        assertEquals("info-u", token.getString("uid"));
        assertTrue(token.has("dt"));
        // This call form has no success flag, so no err is added.
        assertFalse(token.has("err"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void codesTakeTheUnitHeadButErrorsDoNot() throws Exception {
        init(LogReporter.UNIT_SAAS);
        reporter.onCollection(LogReporter.LOG_EVENT_INITSDK, null);
        assertEquals("292001", next().queryParameter("k"));
        init(LogReporter.UNIT_CLASS);
        reporter.onCollection(LogReporter.LOG_EVENT_INITVOD, null);
        assertEquals("502004", next().queryParameter("k"));
        reporter.onCollection(LogReporter.LOG_ERROR_NET, null);
        assertEquals("-1", next().queryParameter("k"));
        reporter.onCollection(LogReporter.LOG_ERROR_EXCEPTION, null);
        assertEquals("-2", next().queryParameter("k"));
    }

    @Test
    public void errOnlyOnFailureAndTestOnlyInDebug() throws Exception {
        reporter.setErr("boom");
        reporter.onCollection(LogReporter.LOG_EVENT_INITIM, false, null);
        assertEquals("boom", token(next()).getString("err"));
        reporter.onCollection(LogReporter.LOG_EVENT_INITIM, true, null);
        assertFalse(token(next()).has("err"));

        // Debug is set back to true in setUp, so switching it off here does not carry over to
        // other tests.
        reporter.setDebug(false);
        reporter.onCollection(LogReporter.LOG_EVENT_INITIM, null);
        assertNull(next().queryParameter("test"));
    }

    @Test
    public void sessionAndUidFallBackToLogInfoOnlyWhenEmpty() throws Exception {
        // An empty session id and an empty uid count as missing, so LogInfo's info-s and info-u
        // are sent in their place.
        reporter.onCollection(LogReporter.LOG_EVENT_INITOPS, "", true, new JSONObject().put("uid", ""));
        HttpUrl url = next();
        assertEquals("info-s", url.queryParameter("s"));
        assertEquals("info-u", token(url).getString("uid"));

        reporter.onCollection(LogReporter.LOG_EVENT_INITOPS, "own-s", true, new JSONObject().put("uid", "own-u"));
        url = next();
        assertEquals("own-s", url.queryParameter("s"));
        assertEquals("own-u", token(url).getString("uid"));
    }

    @Test
    public void responseIsClosedSoItsConnectionGoesBackToThePool() throws Exception {
        // The client is a private static field, so reflection reads it to reach its connection
        // pool.
        java.lang.reflect.Field client = LogReporter.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) client.get(null)).connectionPool();
        // Starting from an empty pool means any idle connection found afterwards came from this
        // report.
        pool.evictAll();
        // A response with a body is queued, so the connection returns to the pool only after that
        // body has been closed.
        server.enqueue(new MockResponse().setBody("ok"));
        reporter.onCollection(LogReporter.LOG_EVENT_INITSDK, null);
        next();
        // The request runs off the test thread, so this polls for up to five seconds before the
        // count is checked.
        for (int i = 0; i < 50 && pool.idleConnectionCount() == 0; i++) {
            Thread.sleep(100);
        }
        // Exactly one idle connection shows that the response was closed and its connection
        // returned to the pool.
        assertEquals(1, pool.idleConnectionCount());
    }

    @Test
    public void deviceFactsFallBackWhenUnavailable() {
        ShadowConnectivityManager network = shadowOf(context.getSystemService(ConnectivityManager.class));
        // With no active network, getNetworkType gives "none".
        network.setActiveNetworkInfo(null);
        assertEquals("none", LogTool.getNetworkType(context));
        ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
        telephony.setDeviceId("358240051111110");
        assertEquals("358240051111110", LogTool.getIMEI(context));
        // Without the phone-state permission, getDeviceId throws a SecurityException, and getIMEI
        // catches it and returns "".
        telephony.setReadPhoneStatePermission(false);
        assertEquals("", LogTool.getIMEI(context));
    }
}
