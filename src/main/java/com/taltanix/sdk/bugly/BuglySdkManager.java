package com.taltanix.sdk.bugly;

import android.app.Activity;
import android.app.Application;

import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.device.DeviceInfoManager;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The crash-report module: hands reports on to the crash-report SDK. Its app id comes from the
 * host's buildParams "buglyAppId".
 */
public class BuglySdkManager {

    public static BuglySdkManager getInstance() {
        return BuglySdkManagerHolder.instance;
    }

    public void initApplication(Application application) {
        CrashReport.initCrashReport(application, String.valueOf(AppConstants.Core.BUILD_PARAMS.get("buglyAppId")), false);
    }

    /**
     * Reports are tied to this device once the main activity is up.
     */
    public void bindMainActivityLifeCircle(int cmd, Activity activity) {
        if (cmd == 1) {
            CrashReport.setUserId(DeviceInfoManager.getInstance().getDeviceId());
        }
    }

    /**
     * An exception that the game caught itself: category, type, message and stack.
     */
    public static void postException(int category, String errorType, String errorMsg, String stack) {
        CrashReport.postException(category, errorType, errorMsg, stack, null);
    }

    private static final class BuglySdkManagerHolder {
        private static final BuglySdkManager instance = new BuglySdkManager();
    }
}
