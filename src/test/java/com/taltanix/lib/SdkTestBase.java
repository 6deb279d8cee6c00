package com.taltanix.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.taltanix.example.GameActivity;
import com.taltanix.example.GameApplication;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game as it joins the SDK: GameApplication and GameActivity of the example, the game server
 * on a MockWebServer, and each line of JS the engine stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class SdkTestBase {
    static MockWebServer server;
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    static final List<String> js = new ArrayList<>();
    GameActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) return;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = answers.get(request.getPath());
                // an answer of digits alone is an HTTP status with no body
                if (body != null && body.matches("\\d+")) return new MockResponse().setResponseCode(Integer.parseInt(body));
                return new MockResponse().setBody(body != null ? body : "{\"code\":200,\"message\":\"ok\",\"data\":{}}");
            }
        });
        server.start();
        System.setProperty("game.server", "http://127.0.0.1:" + server.getPort());
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("JS> ")) {
                    synchronized (js) {
                        js.add(line.substring(4));
                    }
                }
                super.println(line);
            }
        });
    }

    @Before
    public void startGame() throws Exception {
        answers.clear();
        answer("/member/api/eskyfun/login", "{\"requestToken\":\"rt\",\"type\":2}");
        answer("/member/api/login/accessToken", "{\"accessToken\":\"at1\",\"userId\":\"u1\"}");
        Field cached = JsToJava.class.getDeclaredField("cocos2dxActivity");
        cached.setAccessible(true);
        cached.set(null, null);
        synchronized (js) {
            js.clear();
        }
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the screenshot watcher's permission request is left unanswered
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        // the device record is the last request of the activity's start
        request("/member/api/device/record");
    }

    static void answer(String path, String data) {
        answers.put(path, "{\"code\":200,\"message\":\"ok\",\"data\":" + data + "}");
    }

    /** The first line of JS starting with the prefix, waiting up to 5 s while the main looper runs. */
    static String awaitJs(String prefix) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (js) {
                for (String line : js) {
                    if (line.startsWith(prefix)) return line;
                }
            }
            Thread.sleep(20);
        }
        fail("no JS " + prefix + " in " + js);
        return null;
    }

    static void assertLogged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) return;
        }
        fail(tag + " logged no " + part);
    }

    /** The next request to the path, skipping others. */
    static RecordedRequest request(String path) throws InterruptedException {
        RecordedRequest request;
        while ((request = server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            if (request.getPath().equals(path)) return request;
        }
        fail("no request to " + path);
        return null;
    }
}
