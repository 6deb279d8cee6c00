/*
 * Entry point that the host app calls through its lifecycle. onAppAttach stores channel and build
 * values in AppConstants.Core, initApplication starts the helper SDKs and the crash handler, and
 * bindMainActivityLifeCircle passes activity lifecycle commands on to them. The channel manager
 * and the ads manager are built by reflection from class names derived from the channel name, then
 * cached in fields. For that reason onAppAttach must run before the first getManager or
 * getAdsManager call. isSdkLoadFinish changes from 0 to 1 once the channel SDK reports an init
 * result, or right away when it needs no listener.
 */
package com.taltanix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.BaseAdsManager;
import com.taltanix.lib.core.BaseSdkManager;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.lib.core.ShareListener;
import com.taltanix.lib.core.SimpleCallback;
import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.lib.update.UpdateManager;
import com.taltanix.sdk.bugly.BuglySdkManager;
import com.taltanix.sdk.tadata.TADataSdkManager;

import java.util.HashMap;

public class TaltanixSdk {

    public static TaltanixSdk getInstance() {
        return TaltanixSdk.TaltanixSdkHolder.instance;
    }

    private BaseSdkManager manager;
    private BaseAdsManager adsManager;

    private ScreenShotListenManager shotLManager;

    private RequestCallback gameLoadedListener;
    /**
     * Set to 1 by initApplication when it does not need the state listener, and by the listener on
     * initSuccess or initFailed.
     */
    public int isSdkLoadFinish = 0;

    public BaseSdkManager getManager() {
        // Once a manager has loaded, later channel-name changes have no effect.
        if (manager != null) {
            return manager;
        }
        String sdkName;
        // Substring checks run in order and the first match wins. For example, "huawei_yufabu"
        // selects Huawei, and a name that matches none selects Normal.
        if (AppConstants.Core.APP_CHANNEL_NAME.contains("youlu")) {
            sdkName = "Youlu";
        } else if (AppConstants.Core.APP_CHANNEL_NAME.contains("huawei")) {
            sdkName = "Huawei";
        } else if (AppConstants.Core.APP_CHANNEL_NAME.contains("tianyou")) {
            sdkName = "Tianyou";
        }else if(AppConstants.Core.APP_CHANNEL_NAME.contains("yuenan")){
            sdkName = "Yuenan";
        }else if (AppConstants.Core.APP_CHANNEL_NAME.contains("samsung")) {
            sdkName = "Samsung";
        } else if (AppConstants.Core.APP_CHANNEL_NAME.contains("yufabu")) {
            sdkName = "Yufabu";
        } else {
            sdkName = "Normal";
        }
        // e.g. com.taltanix.sdk.huawei.HuaweiSdkManager
        String sdk = "com.taltanix.sdk." + sdkName.toLowerCase() + "." + sdkName + "SdkManager";
        try {
            // Reflection needs a public no-argument constructor. For "tianyou" the class loaded is
            // com.taltanix.sdk.tianyou.TianyouSdkManager.
            manager = (BaseSdkManager) Class.forName(sdk).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // If loading failed, the stack trace is printed and null is returned. The field stays
        // null, so the next call tries loading again.
        return manager;
    }

    public BaseAdsManager getAdsManager() {
        if (adsManager != null) {
            return adsManager;
        }
        String adsSdkName = "";
        // every channel currently uses the Topon ads sdk
        switch (AppConstants.Core.APP_CHANNEL_NAME) {
            default:
                adsSdkName = "Topon";
                break;
        }

        // The switch only has a default branch, so this always builds
        // com.taltanix.sdk.topon.ToponSdkManager.
        String sdk = "com.taltanix.sdk." + adsSdkName.toLowerCase() + "." + adsSdkName + "SdkManager";
        try {
            adsManager = (BaseAdsManager) Class.forName(sdk).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // As with getManager, a failed load returns null and is retried on the next call.
        return adsManager;
    }

    /**
     * These are writes to shared static fields, and they decide which manager class getManager
     * loads.
     */
    public void onAppAttach(String appChannelName, String appChannel, String appVersion, String appId, HashMap buildParams) {
        AppConstants.Core.APP_CHANNEL = appChannel;
        AppConstants.Core.APP_VERSION = appVersion;
        AppConstants.Core.APP_CHANNEL_NAME = appChannelName;
        AppConstants.Core.APP_ID = appId;
        AppConstants.Core.BUILD_PARAMS = buildParams;
    }

    public void share(Activity activity, String pictureUrl, ShareListener listener) {
        getManager().share(activity, pictureUrl, listener);
    }


    /**
     * AppConstants.Core is initialized first, and the crash handler is installed before Bugly and
     * the channel manager start.
     */
    public void initApplication(Application application) {
        AppConstants.Core.getInstance().init(application);
        DeviceInfoManager.getInstance().initApplication(application);
        TADataSdkManager.getInstance().initApplication(application);
        CrashHandler.getInstance().init();
        BuglySdkManager.getInstance().initApplication(application);
        UpdateManager.getInstance().initApplication(application);
        // When needSdkStateListener returns true, the listener's callbacks mark loading finished,
        // whether init succeeded or failed. When it returns false, the flag is set at once.
        if(!getManager().needSdkStateListener(new BaseSdkManager.SdkStateListener() {
            @Override
            public void initSuccess() {
                isSdkLoadFinish = 1;
            }

            @Override
            public void initFailed() {
                isSdkLoadFinish = 1;
            }
        })) {
            isSdkLoadFinish = 1;
        }
        getManager().initApplication(application);
    }

    public void onApplicationCreate(Application application) {
    }


    /**
     * Command 1 sets up screenshot listening and loads remote config, and command 6 stops
     * screenshot listening. The channel manager receives every command.
     */
    public void bindMainActivityLifeCircle(int cmd, Activity activity) {
        if(cmd == 1){
            // first lifecycle call: device info, screenshot listening and remote config setup
            DeviceInfoManager.getInstance().setActivity(activity);
            // Each detected screenshot sends a "captureScreen" game event with an empty payload.
            shotLManager = ScreenShotListenManager.newInstance(activity);
            shotLManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    System.out.println("ScreenShotListenManager => " + imagePath);
                    JsToJava.emitGameEvent("captureScreen", "");
                }
            });
            shotLManager.startListen(activity);

            AppConstants.Core.getInstance().loadRemoteConfig(new SimpleCallback() {
                @Override
                public void onSuccess(HashMap params) {
                    RequestHelper.reportDeviceInfo(activity);
                    // For command 1, TAData and Bugly are bound only after remote config loads.
                    // Any other command binds them right away at the bottom of this method.
                    TADataSdkManager.getInstance().bindMainActivityLifeCircle(cmd, activity);
                    BuglySdkManager.getInstance().bindMainActivityLifeCircle(cmd, activity);
                    JsToJava.runGLThreadMethod(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the GL thread and writes the TAData distinct id into the
                            // JavaScript runtime as a quoted string literal.
                            JsToJava.runJsMethod("bp.platform.appInfo.distinctId = '" + TADataSdkManager.getInstance().getDistinctId() + "'");
                        }
                    });
                    // Called only after TAData and Bugly have been bound and the device info
                    // report has been started.
                    getManager().afterOtherSdkInit();
                }
            });


        } else if(cmd == 6){
            shotLManager.stopListen();
        }
        if(cmd != 1){
            TADataSdkManager.getInstance().bindMainActivityLifeCircle(cmd, activity);
            BuglySdkManager.getInstance().bindMainActivityLifeCircle(cmd, activity);

            getManager().bindMainActivityLifeCircle(cmd, activity);
        }else{
            getManager().bindMainActivityLifeCircle(cmd, activity);

        }
    }

    public void setGameLoadedListener(RequestCallback gameLoadedListener) {
        this.gameLoadedListener = gameLoadedListener;
    }

    /**
     * Calls the listener with null params, or does nothing if no listener was set.
     */
    public void onGameLoaded() {
        if (gameLoadedListener != null) {
            gameLoadedListener.onSuccess(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission results go to both the channel manager and the screenshot manager.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        getManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
        shotLManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Same holder pattern as in CrashHandler: a single instance, created on first getInstance.
     */
    private static final class TaltanixSdkHolder {
        private static final TaltanixSdk instance = new TaltanixSdk();
    }
}
