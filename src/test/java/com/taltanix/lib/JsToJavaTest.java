/*
 * Tests the general JsToJava bridge calls on the example game that SdkTestBase starts. Each call
 * is checked by the JS line the engine receives, by the state of the activity or the intents it
 * starts, or by the request the mock server records. These calls include result escaping, the edit
 * dialog, app info, the clipboard, image saving with and without permission, orientation, web
 * pages, login headers, event posting, the cache path and exit. One test resets a static game
 * version afterwards.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taltanix.example.GameRunner;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.sdk.tadata.TADataSdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class JsToJavaTest extends SdkTestBase {

    @Test
    public void resultsReachTheEngineAsEscapedJs() throws Exception {
        JsToJava.callGameSuccess("m", "it's a\\b\nc");
        // Arguments sit in single quotes, so ' becomes \', a backslash becomes \\ and a newline
        // becomes \n.
        assertEquals("cc.Platform.onSuccess('m','it\\'s a\\\\b\\nc')", awaitJs("cc.Platform.onSuccess('m'"));
    }

    @Test
    public void showEditDialogOpensWithTheTextAndAnswersWhatWasTyped() throws Exception {
        // Language "1" selects the dialog title asserted below.
        JsToJava.setLanguage("1");
        JsToJava.showEditDialog("hi");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The EditText id is looked up by name at run time.
        EditText editText = dialog.findViewById(activity.getResources().getIdentifier("editText", "id", activity.getPackageName()));
        assertEquals("hi", editText.getText().toString());
        assertEquals("请输入内容", shadowOf(dialog).getTitle().toString());
        // A newline typed in the dialog comes back to JS as <br>.
        editText.setText("a\nb");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("cc.Platform.onSuccess('showEditDialog','a<br>b')", awaitJs("cc.Platform.onSuccess('showEditDialog'"));
    }

    @Test
    public void getAppInfoHoldsTheDeviceRecordAndTheDistinctIdSentAtStart() throws Exception {
        JSONObject info = JSON.parseObject(JsToJava.getAppInfo());
        assertEquals(DeviceInfoManager.getInstance().getDeviceId(), info.getString("deviceId"));
        assertEquals("tianyou_example", info.getString("appChannelName"));
        assertEquals("1.0.0", info.getString("appVersion"));
        String distinctId = info.getString("distinctId");
        // The distinctId is pushed to the engine at start as an assignment, and awaitJs matches it
        // on the "bp.platform" prefix.
        assertEquals("bp.platform.appInfo.distinctId = '" + distinctId + "'", awaitJs("bp.platform"));
    }

    @Test
    public void copiedTextIsReadBack() throws Exception {
        JsToJava.copyText("hello");
        // The clipboard text comes back through onSuccess, not as a return value.
        JsToJava.getClipText();
        assertEquals("cc.Platform.onSuccess('getClipText','hello')", awaitJs("cc.Platform.onSuccess('getClipText'"));
    }

    @Test
    public void saveImageToLibraryWithPermissionSavesOrReportsAMissingFile() throws Exception {
        // With the permission granted, saving runs at once with no request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(activity.getCacheDir(), "a.png");
        FileOutputStream out = new FileOutputStream(image);
        // Writes fixed Base64-decoded bytes (flag 0 is DEFAULT) into a.png so the source file
        // exists.
        out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4wcAAAAJcAMlDyBJGAAAAAElFTkSuQmCC", 0));
        out.close();
        JsToJava.saveImageToLibrary(image.getPath());
        awaitJs("cc.Platform.onSuccess('saveImageToLibrary'");
        // A path with no file fails with the message asserted here.
        JsToJava.saveImageToLibrary(new File(activity.getCacheDir(), "none.png").getPath());
        awaitJs("cc.Platform.onFailure('saveImageToLibrary','源图片路径错误')");
    }

    @Test
    public void saveImageToLibraryAsksForPermissionAndReportsADenial() throws Exception {
        // Permissions are answered with a denial both before and after the call; the second denial
        // meets the request the call made, which is checked in between.
        GameRunner.answerPermissions(activity, false);
        JsToJava.saveImageToLibrary("/x.png");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        GameRunner.answerPermissions(activity, false);
        awaitJs("cc.Platform.onFailure('saveImageToLibrary','Failed to apply for permission')");
    }

    @Test
    public void setOrientationTurnsTheActivity() {
        // "landscape" and "portrait" map to the sensor variants, so the device can still flip
        // within that orientation.
        JsToJava.setOrientation("landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        JsToJava.setOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void openWebUrlShowsThePageInAppOrTheBrowserForFb() {
        // The numeric id 1 becomes the string extra "1".
        JsToJava.openWebUrl("{\"url\":\"http://127.0.0.1/page\",\"id\":1}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", page.getStringExtra("url"));
        assertEquals("1", page.getStringExtra("id"));
        // Building WebViewActivity from the intent shows that it loads the URL in the WebView that
        // is the content's first child.
        ViewGroup content = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(android.R.id.content);
        assertEquals("http://127.0.0.1/page", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // The "fb" tag sends the URL to the external browser as ACTION_VIEW.
        JsToJava.openWebUrl("{\"url\":\"http://127.0.0.1/fb\",\"tag\":\"fb\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/fb", browser.getDataString());
    }

    @Test
    public void loginInfoAndGameVersionGoWithLaterRequests() throws Exception {
        final boolean[] loaded = {false};
        TaltanixSdk.getInstance().setGameLoadedListener(new RequestCallback() {
            @Override
            public void onSuccess(HashMap data) {
                loaded[0] = true;
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
        JsToJava.onGameLoaded("2.0.1");
        // The listener runs before onGameLoaded returns, since it is checked right away.
        assertTrue(loaded[0]);
        JsToJava.setLoginInfo("{\"accessToken\":\"tok\",\"userId\":\"u9\"}");
        JsToJava.logout();
        RecordedRequest request = request("/member/api/login/logout");
        // Later requests carry the access token as Authorization and the game version as
        // App-client-version.
        assertEquals("tok", request.getHeader("Authorization"));
        assertEquals("2.0.1", request.getHeader("App-client-version"));
        // GAME_VERSION is static and would reach later tests in the same JVM, so it is reset.
        com.taltanix.lib.core.AppConstants.Core.GAME_VERSION = "";
    }

    @Test
    public void requestBurningPointPostsTheEventForm() throws Exception {
        JsToJava.requestBurningPoint("http://127.0.0.1:" + server.getPort() + "/log", "{\"a\":1}");
        // The body posts the fixed appName wf_gg with the JSON URL-encoded.
        assertEquals("appName=wf_gg&json=%7B%22a%22%3A1%7D", request("/log").getBody().readUtf8());
    }

    @Test
    public void getExternalCacheDirEndsWithASeparator() {
        // The path ends with "/", so callers can append file names directly.
        assertEquals(activity.getExternalCacheDir().getAbsolutePath() + "/", JsToJava.getExternalCacheDir());
    }

    @Test
    public void exitAppEndsTheGame() {
        assertFalse(activity.isFinishing());
        JsToJava.exitApp();
        assertTrue(activity.isFinishing());
        // exitApp finishes the activity and kills its own process, which ShadowProcess records
        // instead of doing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
