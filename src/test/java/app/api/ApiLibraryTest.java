/*
 * Robolectric tests of the app.api layer against a MockWebServer, covering the sign-in form, the
 * branches of account verification, batched event upload, the image picker's selection limit and
 * loading of a cached word list. Before each test, setUp points "api_url" at the server and hands
 * a fresh Activity to SdkHost. Each test queues server answers in the order its requests will
 * consume them. The helpers then wait for log lines or started activities, or decode a recorded
 * form body.
 */
package app.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.eskyfun.sdk.network.HttpRequest;
import com.taltanix.lib.WebViewActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiLibraryTest {
    private MockWebServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Requests from the code under test go to the mock server, which is why this is set before
        // anything runs.
        Constants.set("api_url", server.url("/").toString());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Activities the code starts come from this one, so await can read them with
        // shadowOf(activity).
        SdkHost.setActivity(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void signInReachesApiAndAnswers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"resultCode\":200}"));
        // The queue lets the test wait up to 5 s for the callback, whichever thread runs it.
        final LinkedBlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
        HttpRequest request = RequestFactory.signIn("bob", "secret");
        request.setCallback(new HttpCallback() {
            public void onStart(HttpRequest r) {}

            public void onSuccess(HttpRequest r, JSONObject json) {
                got.add(json);
            }

            public void onFailure(HttpRequest r, Exception e) {}
        });
        request.start();
        HashMap<String, String> form = form(server.takeRequest(5, TimeUnit.SECONDS), "/signin");
        assertEquals("bob", form.get("email"));
        // The password field does not carry the plain "secret" passed in; the test pins the exact
        // string sent.
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", form.get("password"));
        assertEquals(200, got.poll(5, TimeUnit.SECONDS).getInt("resultCode"));
    }

    @Test
    public void checkVerificationFollowsAnswer() throws Exception {
        // is_verify 1 only logs; no activity may start.
        verify("{\"is_verify\":1}");
        assertNull(await("account is verified"));

        // The "browser" method opens the URL as ACTION_VIEW data.
        verify("{\"verify_url\":\"http://v/b\",\"open_method\":\"browser\"}");
        Intent intent = await(null);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://v/b", intent.getDataString());

        // The "dialog" method opens the URL in WebViewActivity as the "url" extra.
        verify("{\"verify_url\":\"http://v/w\",\"open_method\":\"dialog\"}");
        intent = await(null);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://v/w", intent.getStringExtra("url"));

        // An empty verify_url logs and starts nothing.
        verify("{\"verify_url\":\"\"}");
        assertNull(await("verify_url is empty"));
    }

    @Test
    public void eventBatchUploaderSendsQueue() throws Exception {
        // Two answers are queued, one for each batch this test sends.
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));
        EventBatchUploader uploader = EventBatchUploader.create();
        uploader.enqueue(new EventRecord("e1", "d1"));
        uploader.enqueue(new EventRecord("e2", "d2"));
        // The worker thread is read by reflection so the test can wake it by interrupt instead of
        // waiting.
        Field field = EventBatchUploader.class.getDeclaredField("worker");
        field.setAccessible(true);
        Thread worker = (Thread) field.get(uploader);
        // Waking it sends both queued records together in one request.
        worker.interrupt();
        HashMap<String, String> form = form(server.takeRequest(5, TimeUnit.SECONDS), "/tracking-customer-event");
        // a second wake finds the queue empty and ends the worker
        worker.interrupt();
        // Waits up to 5 s for the worker to end after it finds nothing left.
        worker.join(5000);
        assertEquals("cdn", form.get("trackingCustomerEvent"));
        // The form's "data" is JSON whose own "data" field is a string holding the record array,
        // so it is parsed twice.
        JSONArray records = new JSONArray(new JSONObject(form.get("data")).getString("data"));
        assertEquals(2, records.length());
        assertEquals("e1", records.getJSONObject(0).getString("event"));
        // Records keep the order they were enqueued in.
        assertEquals("e2", records.getJSONObject(1).getString("event"));
        // the next record starts a new worker
        uploader.enqueue(new EventRecord("e3", "d3"));
        ((Thread) field.get(uploader)).interrupt();
        form = form(server.takeRequest(5, TimeUnit.SECONDS), "/tracking-customer-event");
        assertEquals("e3", new JSONArray(new JSONObject(form.get("data")).getString("data")).getJSONObject(0).getString("event"));
    }

    @Test
    public void imagePickerLimitsSelection() throws Exception {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three real temp files, so each item has a path that exists.
            items.add(new ImageItem(i, File.createTempFile("img", ".png").getPath()));
        }
        ImagePickerAdapter adapter = new ImagePickerAdapter(activity, items);
        adapter.setMultiSelect(true);
        adapter.setMaxCount(2);
        View[] views = new View[3];
        View[] checks = new View[3];
        for (int i = 0; i < 3; i++) {
            // Views are built with no convertView and a FrameLayout parent, and each check box is
            // found by its resource name.
            views[i] = adapter.getView(i, null, new FrameLayout(activity));
            checks[i] = views[i].findViewById(ResourceHelper.getViewId(activity, "selectCheckBox"));
        }
        // Runs work posted while the views were built, before any click.
        ShadowLooper.idleMainLooper();
        views[0].performClick();
        views[1].performClick();
        assertEquals(2, adapter.getSelectedCount());
        assertTrue(checks[0].isSelected() && checks[1].isSelected());
        // At the limit a third click is refused: the count stays 2, the box stays clear and a
        // toast tells the limit.
        views[2].performClick();
        assertEquals(2, adapter.getSelectedCount());
        assertFalse(checks[2].isSelected());
        assertEquals("You can pick up to 2 images", ShadowToast.getTextOfLatestToast());
        // Clicking a selected item clears it and frees a slot.
        views[0].performClick();
        assertEquals(1, adapter.getSelectedCount());
        assertFalse(checks[0].isSelected());
    }

    @Test
    public void wordMaskFilterLoadsCachedWords() throws Exception {
        // the singleton reads the file once, so it must exist before the first getInstance
        Files.write(new File(activity.getApplicationContext().getCacheDir(), "words_mask.txt").toPath(), "ab,cd".getBytes());
        Field field = WordMaskFilter.class.getDeclaredField("trie");
        field.setAccessible(true);
        // The trie is keyed by first characters, so "ab,cd" gives the keys 'a' and 'c'.
        HashMap trie = (HashMap) field.get(WordMaskFilter.getInstance());
        assertTrue(trie.containsKey('a') && trie.containsKey('c'));
    }

    private void verify(String data) {
        server.enqueue(new MockResponse().setBody("{\"resultCode\":200,\"data\":" + data + "}"));
        // checkVerification consumes the answer queued just above.
        AccountVerifier.checkVerification();
    }

    // Waits up to 5 s for the log line, or for a started activity when msg is null.
    private Intent await(String msg) throws Exception {
        // 100 rounds of 50 ms give the 5 s limit.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity consumes the intent, so each later call sees only newer ones.
            Intent started = shadowOf(activity).getNextStartedActivity();
            // With a message, the round that logs it returns whatever activity started in that
            // round, which callers expect to be null.
            if (msg == null ? started != null : logged(msg)) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + msg);
    }

    private boolean logged(String msg) {
        // Only lines under the tag "app.api" count, and the text must match exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("app.api")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    // The request's form params, after checking its path.
    private HashMap<String, String> form(RecordedRequest request, String path) throws Exception {
        assertEquals(path, request.getPath());
        HashMap<String, String> params = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            // A limit of 2 keeps any later '=' inside the value; every pair must contain an '='.
            String[] kv = pair.split("=", 2);
            // URLDecoder turns %XX and '+' back into the original text.
            params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return params;
    }
}
