/*
 * Checks the SDK from the host app's side. Application init is expected to leave TianyouSdkManager
 * and ToponSdkManager as the managers and the crash handler as the default handler. An activity
 * start must post a device record only after a good remote config, and new screenshot images must
 * become captureScreen events until the activity's lifecycle step unregisters the observer. App
 * updates and the install-permission check must answer the game through cc.Platform callbacks. The
 * local server, its canned answers, the activity and the recorded JavaScript calls are inherited
 * from SdkTestBase.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.eskyfun.sdk.util.EncryptUtil;
import com.taltanix.example.GameActivity;
import com.taltanix.example.GameRunner;
import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.sdk.tianyou.TianyouSdkManager;
import com.taltanix.sdk.topon.ToponSdkManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The host's calls: application and activity lifecycle, results, the crash handler and updates. */
public class TaltanixSdkTest extends SdkTestBase {

    @Test
    public void initApplicationLoadsTheModulesByNameAndTheCrashHandler() {
        assertTrue(TaltanixSdk.getInstance().getManager() instanceof TianyouSdkManager);
        assertTrue(TaltanixSdk.getInstance().getAdsManager() instanceof ToponSdkManager);
        // The load state is read back as the int 1, not as a boolean.
        assertEquals(1, JsToJava.isSdkLoadFinish());
        // init must have replaced the default handler with the crash handler's singleton itself.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void activityStartRecordsTheDeviceOnlyOnceTheRemoteConfigLoads() throws Exception {
        Robolectric.buildActivity(GameActivity.class).setup();
        // The config request must come first; the device record follows, and its JSON body carries
        // the device id under imei.
        request("/member/api/app/config");
        String record = request("/member/api/device/record").getBody().readUtf8();
        assertEquals(DeviceInfoManager.getInstance().getDeviceId(), JSON.parseObject(record).getString("imei"));
        // With the config answering code 500, a second activity start still fetches the config,
        // but nothing else may reach the server within half a second.
        answers.put("/member/api/app/config", "{\"code\":500,\"message\":\"down\"}");
        Robolectric.buildActivity(GameActivity.class).setup();
        request("/member/api/app/config");
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }

    // (the test's name stays clear of the screenshot keywords: Robolectric's storage path holds it)
    @Test
    public void capturedScreenImagesEmitCaptureScreenUntilTheActivityIsDestroyed() throws Exception {
        // Setup has already asked for READ_MEDIA_IMAGES, the media permission of Android 13 and
        // later.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        GameRunner.answerPermissions(activity, true);
        // Both a camera photo and a screenshot are added; the sublist check below allows exactly
        // one captureScreen, so the photo must not raise one.
        addImage("Pictures/Camera/", "IMG_1.png");
        addImage("Pictures/Screenshots/", "Screenshot_1.png");
        // The marker goes through the same JavaScript queue, so once it arrives any captureScreen
        // from the images is already recorded ahead of it.
        JsToJava.callGameSuccess("marker", "");
        awaitJs("cc.Platform.onSuccess('marker'");
        // js's lock is held while it is sliced, so no call is appended mid-read.
        synchronized (js) {
            assertEquals("[cc.Platform.emitEvent('captureScreen',''), cc.Platform.onSuccess('marker','')]",
                    js.subList(js.indexOf("cc.Platform.emitEvent('captureScreen','')"), js.size()).toString());
        }
        // Lifecycle step 6 must unregister the image observer, leaving none on the external images
        // URI.
        TaltanixSdk.getInstance().bindMainActivityLifeCircle(6, activity);
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    private void addImage(String folder, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // notifyChange is raised by hand, and the main looper is then idled so the observer runs
        // before addImage returns.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anUncaughtCrashIsReportedThenPassedOn() {
        // A one-slot array lets the anonymous handler hand back the throwable it received.
        final Throwable[] passedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        });
        // init runs after the test handler is installed, so that handler is the one the crash
        // handler keeps and passes the crash on to.
        CrashHandler.getInstance().init();
        NullPointerException crash = new NullPointerException();
        // The crash is fed straight to the default handler rather than thrown, so the test thread
        // survives.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The crash goes out as an appCrash event keyed by the exception's simple class name.
        assertLogged("EskyfunSDK", "trackEvent eventName=appCrash data={appCrash=NullPointerException}");
        assertSame(crash, passedOn[0]);
    }

    @Test
    public void startAppUpdateChecksTheMd5BeforeOpeningTheInstaller() throws Exception {
        // 20000 ASCII characters make 20000 bytes, so both the success callback and
        // getAppUpdateDownloadSize must report 20000.
        String apk = new String(new char[20000]).replace('\0', 'x');
        answers.put("/app.apk", apk);
        String url = "http://127.0.0.1:" + server.getPort() + "/app.apk";
        JsToJava.startAppUpdate(url, EncryptUtil.md5(apk));
        awaitJs("cc.Platform.onSuccess('startAppUpdate','20000')");
        assertEquals(20000, JsToJava.getAppUpdateDownloadSize());
        Intent install = null;
        // The installer starts after the download finishes on another thread, so started
        // activities are polled up to 100 times, 20 ms apart, about two seconds in all.
        for (int i = 0; i < 100 && install == null; i++, Thread.sleep(20)) {
            install = shadowOf(activity.getApplication()).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A wrong md5 must fail and leave no update.apk behind in the external cache.
        JsToJava.startAppUpdate(url, "0123");
        awaitJs("cc.Platform.onFailure('startAppUpdate','md5 mismatch')");
        assertFalse(new File(activity.getExternalCacheDir(), "update.apk").exists());
    }

    @Test
    public void storagePermissionOpensTheInstallSettingUntilAllowed() throws Exception {
        JsToJava.storagePermission();
        awaitJs("cc.Platform.onFailure('storagePermission'");
        // Without the install permission, the failure also opens the unknown-sources settings
        // screen.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // Once the package manager allows installs, the same call succeeds.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        JsToJava.storagePermission();
        awaitJs("cc.Platform.onSuccess('storagePermission'");
    }
}
