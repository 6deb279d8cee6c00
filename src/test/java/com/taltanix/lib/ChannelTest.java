/*
 * Tests the channel jobs of JsToJava, such as login, logout, account binding, payment, account
 * center, game events, translation and sharing. Each job runs against the server answers that
 * SdkTestBase sets up before every test. Outcomes are read from the JS lines the engine receives,
 * from requests recorded by the mock server, and from log lines of the SDK classes. Tests that
 * need another answer replace a path in answers before calling.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.eskyfun.sdk.EskyfunSDK;

import org.junit.Test;

/** The Tianyou channel module's jobs, as the game's JavaScript calls them. */
public class ChannelTest extends SdkTestBase {

    @Test
    public void userLoginAnswersTheServersTokenAndAnSdkSwitchReachesJs() throws Exception {
        // startGame's answers give a requestToken "rt" for the channel login and the token pair
        // at1/u1 for the access-token call.
        JsToJava.userLogin();
        String login = awaitJs("cc.Platform.onSuccess('userLogin'");
        assertTrue(login, login.contains("\"accessToken\":\"at1\"") && login.contains("\"userId\":\"u1\""));
        // The requestToken from the first answer is posted in a JSON body to the access-token
        // call.
        assertEquals("rt", JSON.parseObject(request("/member/api/login/accessToken").getBody().readUtf8()).getString("requestToken"));
        // The user id also logs in to analytics.
        assertLogged("ThinkingAnalytics", "login u1");
        // A logout from the SDK's account listener reaches the game as a switchAccount event.
        EskyfunSDK.getAccountListener().didLogout();
        awaitJs("cc.Platform.emitEvent('switchAccount'");
    }

    @Test
    public void userLoginFailsWithTheServersErrorEnvelope() throws Exception {
        // An envelope with a non-200 code fails with the envelope's message.
        answers.put("/member/api/login/accessToken", "{\"code\":401,\"message\":\"bad token\"}");
        JsToJava.userLogin();
        assertEquals("cc.Platform.onFailure('userLogin','bad token')", awaitJs("cc.Platform.onFailure('userLogin'"));
        // an HTTP error and a body that is no envelope fail the login too
        answers.put("/member/api/login/accessToken", "502");
        assertEquals("cc.Platform.onFailure('userLogin','HTTP 502')", loginAgain());
        // A body that is not JSON reports "invalid response".
        answers.put("/member/api/login/accessToken", "<html>busy</html>");
        assertEquals("cc.Platform.onFailure('userLogin','invalid response')", loginAgain());
    }

    private static String loginAgain() throws Exception {
        // Clears earlier lines under the same lock that awaitJs uses, so the last failure cannot
        // match again.
        synchronized (js) {
            js.clear();
        }
        JsToJava.userLogin();
        return awaitJs("cc.Platform.onFailure('userLogin'");
    }

    @Test
    public void logoutEndsTheServerSession() throws Exception {
        JsToJava.logout();
        awaitJs("cc.Platform.onSuccess('logout'");
        // request fails the test if no logout call arrives within 5 s.
        request("/member/api/login/logout");
    }

    @Test
    public void showBindDialogBindsTheAccount() throws Exception {
        // Unbound reads "0" before the dialog and "1" after it.
        assertEquals("0", JsToJava.checkAccountBind());
        JsToJava.showBindDialog();
        awaitJs("cc.Platform.onSuccess('showBindDialog'");
        assertEquals("1", JsToJava.checkAccountBind());
    }

    @Test
    public void openPayIsUnpaidUnlessTheSdkReportsAPayment() throws Exception {
        // Compared as parsed JSON, so key order does not matter.
        assertEquals(JSON.parseObject("{\"channelId\":\"1001\",\"payMethod\":\"3001\",\"platform\":\"ANDROID\"}"),
                JSON.parseObject(JsToJava.getPayConfig()));
        JsToJava.openPay("{\"productID_huawei\":\"p1\",\"amount\":\"6\",\"cpOrderId\":\"o1\"}");
        // openPay answers failure first; only a later payment report succeeds.
        awaitJs("cc.Platform.onFailure('openPay'");
        // The log shows the mapping: productID_huawei becomes productId, "6" becomes 6.0 with
        // currency USD, and cpOrderId goes as extra.
        assertLogged("EskyfunSDK", "productId=p1 amount=6.0 currencyCode=USD extra=o1");
        EskyfunSDK.getPaymentListener().paymentSuccess("order1");
        awaitJs("cc.Platform.onSuccess('openPay','order1')");
    }

    @Test
    public void accountCenterAndVipServiceOpenAndUnreadMessagesReachJs() throws Exception {
        JsToJava.showAccountCenter();
        JsToJava.showVipKefuDialog();
        assertLogged("EskyfunSDK", "showAccountCenter");
        assertLogged("EskyfunSDK", "openVipCustomerService");
        // The unread count 3 reaches JS as the string '3'.
        EskyfunSDK.getVipCustomerServiceMessageCallback().onNewMessageComing(3);
        assertEquals("cc.Platform.emitEvent('kefuUnreadCount','3')", awaitJs("cc.Platform.emitEvent('kefuUnreadCount'"));
    }

    @Test
    public void reportGameEventSendsRolesAndUnknownEventsAsCustomOnes() {
        JsToJava.reportGameEvent("createGameRole", "{\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        assertLogged("EskyfunSDK", "createGameRole roleId=r1 roleName=Hero");
        // Analytics receives only the roleId of the role.
        assertLogged("ThinkingAnalytics", "track create_role {\"roleId\":\"r1\"}");
        // An unknown event goes out as a custom event whose data is wrapped under its own name:
        // {foo={}}.
        JsToJava.reportGameEvent("foo", "{}");
        assertLogged("EskyfunSDK", "trackEvent eventName=foo data={foo={}}");
    }

    @Test
    public void textTranslateAnswersUnderTranslate() throws Exception {
        JsToJava.textTranslate("hola", "es", "en");
        // The answer carries the text "hola" under "translate".
        assertEquals("cc.Platform.onSuccess('textTranslate','{\"translate\":\"hola\"}')", awaitJs("cc.Platform.onSuccess('textTranslate'"));
    }

    @Test
    public void shareOfAUrlSucceedsAndAnUnknownTypeAnswersNothing() throws Exception {
        JsToJava.share("{\"shareType\":\"url\",\"shareUrl\":\"http://127.0.0.1/s\"}");
        awaitJs("cc.Platform.onSuccess('share'");
        // A "video" share answers nothing, neither success nor failure.
        JsToJava.share("{\"shareType\":\"video\"}");
        JsToJava.callGameSuccess("marker", "");
        // Waiting for the marker lets the video share's work run before the share answers are
        // counted.
        awaitJs("cc.Platform.onSuccess('marker'");
        int answers = 0;
        synchronized (js) {
            for (String line : js) {
                if (line.contains("'share'")) answers++;
            }
        }
        assertEquals(1, answers);
    }
}
