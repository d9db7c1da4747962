/*
 * Shows logmanager's four parts in the order an app would use them, and prints what each produces.
 * LogInfo is filled and printed as JSON. LogReporter is pointed at a local MockWebServer, sends
 * three reports, and each request's decoded token is printed. LogHtml writes three lines into a
 * temporary log.html, and L writes to logcat at FULL level, with logcat copied to standard output.
 */
package com.pelvador.logmanager;

import android.os.Bundle;
import android.util.Base64;

import com.pelvador.logmanager.locallog.LogHtml;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What an app does with logmanager, run in Robolectric: mvn -q test -Dtest=LogManagerExample
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagerExample {

    @Test
    public void run() throws Exception {
        // LogInfo: the session-info JSON.
        LogInfo info = LogInfo.getInstance();
        info.initStaticData("demo-app", "imei-0", "live.example", LogInfo.PLANTFORM_APP, LogInfo.UNIT_SAAS);
        info.initBaseData(new JSONObject().put("session_id", "session-9").put("uid", "user-1"));
        info.setBiz("viewer", "sub-3", "activity-5", "merge");
        System.out.println("== LogInfo");
        System.out.println(info);

        // LogReporter, with a MockWebServer on this machine in place of the pingback server.
        MockWebServer server = new MockWebServer();
        // Port 0 lets the system pick a free port on the loopback address, and server.url then
        // includes that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        LogReporter reporter = LogReporter.getInstance();
        reporter.init(RuntimeEnvironment.getApplication(), server.url("/msdk.gif").toString(),
                "1.0.0", LogReporter.UNIT_PAAS, "demo-app", "user-1");
        reporter.setJoinid("join-1");
        Bundle extra = new Bundle();
        // The KEY_EXTRA string is sent in each report token under "extra".
        extra.putString(LogConstants.KEY_EXTRA, "channel=example");
        reporter.initExtra(extra);
        reporter.onCollection(LogReporter.LOG_EVENT_INITSDK, new JSONObject().put("step", "start"));
        // This form takes a session id, here "page-2", sent as the s query parameter, plus a
        // success flag; null means no extra JSON.
        reporter.onCollection(LogReporter.LOG_EVENT_INITLSS_WATCH, "page-2", true, null);
        // The error text goes into a report only when that report's success flag is false, so the
        // previous call does not carry it and the next one does.
        reporter.setErr("timeout");
        reporter.onCollection(LogReporter.LOG_EVENT_INITVOD, false, new JSONObject().put("vid", "v7"));
        System.out.println("== LogReporter: requests received by the local server");
        // Takes exactly as many requests as reports sent. takeRequest returns null after five
        // seconds, and the next line then fails with a NullPointerException.
        for (int i = 0; i < 3; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            HttpUrl url = request.getRequestUrl();
            System.out.println(request.getMethod() + " " + request.getPath());
            // The token parameter is Base64 of a JSON string, decoded with NO_WRAP as it was
            // encoded.
            System.out.println("  token: " + new String(Base64.decode(url.queryParameter("token"), Base64.NO_WRAP)));
        }
        server.shutdown();

        // LogHtml: the local HTML log.
        File dir = Files.createTempDirectory("logmanager").toFile();
        LogHtml.init(dir.getPath());
        // Must come before the calls below, since LogHtml writes nothing while it is not
        // debuggable.
        LogHtml.setIsDebuggable(true);
        LogHtml.e("Player", "open failed: <timeout>");
        LogHtml.i("Player", "retrying");
        LogHtml.d("Player", "buffer 3s");
        // The lines are written on LogQueue's thread, so this wait gives it time; if it isn't long
        // enough, the file may be missing lines or may not exist yet.
        Thread.sleep(500);
        File html = new File(dir, "log.html");
        System.out.println("== LogHtml: " + html);
        System.out.print(new String(Files.readAllBytes(html.toPath()), "UTF-8"));

        // L: level-gated logcat.
        System.out.println("== L at FULL");
        // Copies each logcat call to standard output; it is set back to null once the calls are
        // printed.
        ShadowLog.stream = System.out;
        L.setLogLevel(L.LogLevel.FULL);
        L.d("Example", "debug shows at FULL");
        L.w("Example", "warning");
        L.e("Example", "error");
        ShadowLog.stream = null;
    }
}
