package com.taltanix.lib.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.lib.pay.PayResultListener;

import java.util.HashMap;

/**
 * The channel module that TaltanixSdk loads by name, e.g. com.taltanix.sdk.tianyou.TianyouSdkManager.
 */
public abstract class BaseSdkManager {

    public interface SdkStateListener {
        void initSuccess();

        void initFailed();
    }

    /**
     * A module that reports its init end through the listener returns true. The base needs none,
     * so the load-finished flag is set at once.
     */
    public boolean needSdkStateListener(SdkStateListener listener) {
        return false;
    }

    public abstract void initApplication(Application application);

    public abstract void attachBaseContext(Application app, Context base);

    public abstract void bindMainActivityLifeCircle(int event, Activity activity);

    /**
     * Called once the remote config has loaded and the other SDKs are bound.
     */
    public void afterOtherSdkInit() {
    }

    public abstract void login(Activity activity, LoginResultListener loginResultListener);

    public abstract void logout(Activity activity);

    public abstract void setSwitchAccountListener(RequestCallback switchAccountListener);

    public abstract boolean checkAccountBind();

    public abstract void showBindDialog(SimpleCallback simpleCallback);

    public abstract void showAccountCenter(Activity activity);

    public abstract void showVipKefuDialog();

    public abstract void reportGameEvent(String eventName, String data);

    public abstract void openPay(String data, PayResultListener payResultListener);

    public abstract HashMap getPayConfig();

    public abstract void share(Activity activity, String data, ShareListener shareResultListener);

    public abstract void textTranslate(String data, String source, String target, RequestCallback requestCallback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DeviceInfoManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Ends the game: the activity finishes and the process is ended.
     */
    public void exitGame(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
