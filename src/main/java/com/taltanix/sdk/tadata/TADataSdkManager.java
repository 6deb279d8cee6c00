package com.taltanix.sdk.tadata;

import android.app.Activity;
import android.app.Application;

import com.taltanix.lib.core.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * The game's analytics module: hands events, logins and roles on to the analytics SDK. Its app id
 * and server come from the host's buildParams "taAppId" and "taServerUrl".
 */
public class TADataSdkManager {
    private ThinkingAnalyticsSDK instance;

    public static TADataSdkManager getInstance() {
        return TADataSdkManagerHolder.instance;
    }

    public void initApplication(Application application) {
        instance = ThinkingAnalyticsSDK.sharedInstance(application,
                String.valueOf(AppConstants.Core.BUILD_PARAMS.get("taAppId")),
                String.valueOf(AppConstants.Core.BUILD_PARAMS.get("taServerUrl")));
    }

    /**
     * Automatic start and end events begin with the main activity.
     */
    public void bindMainActivityLifeCircle(int cmd, Activity activity) {
        if (cmd == 1) {
            instance.enableAutoTrack();
        }
    }

    public String getDistinctId() {
        return instance.getDistinctId();
    }

    /**
     * properties is a JSON object; other text throws JSONException.
     */
    public void trackEvent(String eventName, String properties) throws JSONException {
        instance.track(eventName, new JSONObject(properties));
    }

    public void onUserLogin(String userId, Boolean isFirst) {
        instance.login(userId);
        if (isFirst) {
            instance.track("register", new JSONObject());
        }
    }

    public void onCreateRole(String roleId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("roleId", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        instance.track("create_role", properties);
    }

    private static final class TADataSdkManagerHolder {
        private static final TADataSdkManager instance = new TADataSdkManager();
    }
}
