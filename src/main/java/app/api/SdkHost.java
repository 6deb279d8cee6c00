/*
 * Keeps one activity in a static field shared across the library. getAppContext reads through that
 * field, so setActivity must first be called with a non-null activity.
 */
package app.api;

import android.app.Activity;
import android.content.Context;

/**
 * The activity the library's caller hands over.
 */
public class SdkHost {
    private static Activity activity;

    public static void setActivity(Activity activity) {
        SdkHost.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Context getAppContext() {
        return activity.getApplicationContext();
    }
}
