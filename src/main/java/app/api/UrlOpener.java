package app.api;

import android.app.Activity;
import android.content.Intent;

import com.taltanix.lib.WebViewActivity;

public class UrlOpener {

    // Shows the url in the in-app WebViewActivity.
    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
    }
}
