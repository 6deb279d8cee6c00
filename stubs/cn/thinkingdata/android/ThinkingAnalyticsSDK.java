// Stand-in for the analytics SDK that TADataSdkManager hands on to (its service can't be had
// here): it keeps one distinct id for the install and logs each event with its properties and the
// logged-in user.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";
    private final String distinctId;
    private String accountId = "";

    private ThinkingAnalyticsSDK(String distinctId) {
        this.distinctId = distinctId;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        SharedPreferences sp = context.getSharedPreferences("thinking_analytics", Context.MODE_PRIVATE);
        String id = sp.getString("distinctId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("distinctId", id).apply();
        }
        Log.i(TAG, "init appId=" + appId + " server=" + serverUrl);
        return new ThinkingAnalyticsSDK(id);
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void login(String accountId) {
        this.accountId = accountId;
        Log.i(TAG, "login " + accountId);
    }

    public void enableAutoTrack() {
        Log.i(TAG, "auto track on");
    }

    public void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties + " account=" + accountId + " distinctId=" + distinctId);
    }
}
