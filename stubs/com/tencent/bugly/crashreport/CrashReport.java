// Stand-in for the crash-report SDK that BuglySdkManager hands on to (its service can't be had
// here): it logs each report it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "init appId=" + appId);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void postException(int category, String errorType, String errorMsg, String stack, Map<String, String> extraInfo) {
        Log.i(TAG, "exception category=" + category + " type=" + errorType + " message=" + errorMsg + " stack=" + stack + " extra=" + extraInfo);
    }
}
