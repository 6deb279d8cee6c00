/*
 * Process-wide singleton holding the Application and the current activity. initApplication must
 * precede getDeviceId and getDeviceInfo; checkPermissions and setOrientation need setActivity
 * first. getDeviceInfo builds a new flat map from a persisted random id, AppConstants.Core's
 * static app fields, Build values, the first non-loopback IPv4 address and the connection type.
 * checkPermissions and onRequestPermissionsResult form a two-step exchange through the saved
 * callback, which is answered once per request.
 */
package com.taltanix.lib.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.RequestCallback;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/**
 * Device id and device record, runtime permissions and the activity's orientation.
 */
public class DeviceInfoManager {
    /**
     * Differs from ScreenShotListenManager's 1002, so each class ignores the other's permission
     * answers.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;

    private Application application;
    private Activity activity;
    /**
     * Callback of the one pending request. A newer request replaces it, so only the latest caller
     * is answered.
     */
    private RequestCallback permissionCallback;

    public static DeviceInfoManager getInstance() {
        return DeviceInfoManagerHolder.instance;
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Made once and kept in the app's preferences, so it stays the same for this install.
     */
    public String getDeviceId() {
        // The application field is null until initApplication runs.
        SharedPreferences sp = application.getSharedPreferences("taltanix_device", Context.MODE_PRIVATE);
        String deviceId = sp.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply saves in the background, but the in-memory value updates at once, so an
            // immediate second call reads the same id.
            sp.edit().putString("deviceId", deviceId).apply();
        }
        return deviceId;
    }

    /**
     * A new map each call. The location is left blank: the SDK asks for no location permission.
     */
    public HashMap getDeviceInfo() {
        HashMap info = new HashMap();
        info.put("deviceId", getDeviceId());
        info.put("platform", "android");
        info.put("appVersion", AppConstants.Core.APP_VERSION);
        info.put("appChannel", AppConstants.Core.APP_CHANNEL);
        info.put("appChannelName", AppConstants.Core.APP_CHANNEL_NAME);
        info.put("model", Build.MODEL);
        info.put("os", "Android " + Build.VERSION.RELEASE);
        info.put("ip", getIpAddress());
        info.put("net", getNetType());
        info.put("lon", "");
        info.put("lat", "");
        return info;
    }

    private String getIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the system lists them, and the
            // first match wins. With both Wi-Fi and mobile data up, either address may be
            // returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty when no non-loopback IPv4 address exists or listing the interfaces fails.
        return "";
    }

    private String getNetType() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // "none" covers both no active network and one that is not yet connected.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Success at once when all are granted; otherwise the activity asks for them and the answer
     * comes with onRequestPermissionsResult.
     */
    public void checkPermissions(String[] permissions, RequestCallback callback) {
        for (String permission : permissions) {
            // Stops at the first missing permission but asks for the whole array, so the answer
            // covers the granted ones too.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionCallback = callback;
                activity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        callback.onSuccess(new HashMap());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers with other codes, or arriving with no pending callback, are ignored here.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        RequestCallback callback = permissionCallback;
        // Cleared before calling back, so a callback that starts a new check can store its own
        // callback.
        permissionCallback = null;
        // an interrupted request comes back with no results, and counts as denied
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // Every result must be GRANTED. For {GRANTED, DENIED}, granted turns false at the
            // second result and the failure path runs.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onSuccess(new HashMap());
        } else {
            // The failure code is the request code, 1001.
            callback.onFailure("permission denied", requestCode);
        }
    }

    /**
     * "landscape" or "portrait"; anything else leaves the activity as it is.
     */
    public void setOrientation(String orientation) {
        // The sensor variants let the device turn between both landscape directions, or both
        // portrait ones.
        if ("landscape".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private static final class DeviceInfoManagerHolder {
        private static final DeviceInfoManager instance = new DeviceInfoManager();
    }
}
