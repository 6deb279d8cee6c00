/*
 * Calls the analytics, crash-report and ads entry points of JsToJava the way the game's script
 * would. Each one is checked either through the lines the stubbed SDKs write to the log or through
 * the cc.Platform callbacks sent back to JavaScript.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.anythink.banner.api.ATBannerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The analytics, crash-report and ads modules, as the game's JavaScript calls them. */
public class ServiceModulesTest extends SdkTestBase {

    @Test
    public void trackTADataSendsAJsonEventAndDropsOtherText() {
        JsToJava.trackTAData("level_up", "{\"level\":3}");
        assertLogged("ThinkingAnalytics", "track level_up {\"level\":3}");
        // Text that is not JSON must produce no track line at all, so every ThinkingAnalytics log
        // entry is scanned for the event name.
        JsToJava.trackTAData("broken", "not json");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThinkingAnalytics")) {
            assertTrue(item.msg, !item.msg.contains("broken"));
        }
    }

    @Test
    public void postExceptionReachesTheCrashReport() {
        JsToJava.postException(4, "LuaError", "attempt to index nil", "main.lua:12");
        assertLogged("CrashReport", "category=4 type=LuaError message=attempt to index nil stack=main.lua:12");
    }

    @Test
    public void showAppVideoAdAnswersOnceWatchedOrFailsWithoutAnAd() throws Exception {
        JsToJava.showAppVideoAd("video1");
        awaitJs("cc.Platform.onSuccess('showAppVideoAd'");
        // The ad stub has no ad for an empty placement id, so the failure quotes it as '' escaped
        // inside the JavaScript string.
        JsToJava.showAppVideoAd("");
        assertEquals("cc.Platform.onFailure('showAppVideoAd','no ad for placement \\'\\'')", awaitJs("cc.Platform.onFailure('showAppVideoAd'"));
    }

    @Test
    public void theBannerShowsOverTheGameUntilHidden() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        JsToJava.showAppBannerAd("banner1");
        awaitJs("cc.Platform.onSuccess('showAppBannerAd'");
        // The banner is expected as the topmost child of the activity's content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ATBannerView);
        JsToJava.hideAppBannerAd();
        // After hiding, no child of the content view may still be a banner, wherever it sits.
        for (int i = 0; i < content.getChildCount(); i++) {
            assertTrue(!(content.getChildAt(i) instanceof ATBannerView));
        }
    }
}
