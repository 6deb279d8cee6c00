// Stand-in for the publisher SDK's main class: plain stand-in, no real service here.
package com.eskyfun.sdk;

import android.app.Application;
import android.util.Log;

import com.eskyfun.sdk.interf.AccountListener;
import com.eskyfun.sdk.interf.InitializeListener;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.interf.TranslationCallback;
import com.eskyfun.sdk.interf.VipCustomerServiceMessageCallback;

import java.util.HashMap;
import java.util.UUID;

public class EskyfunSDK {
    private static final String TAG = "EskyfunSDK";

    // This process's guest account, made once.
    private static final String ACCOUNT_ID = "guest-" + UUID.randomUUID();

    private static AccountListener accountListener;
    private static PaymentListener paymentListener;
    private static VipCustomerServiceMessageCallback vipCallback;
    private static boolean binded = false;

    public static void init(Application application, String appId, InitializeListener listener) {
        Log.i(TAG, "init appId=" + appId);
        listener.onInitializeSuccess();
    }

    public static void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    public static AccountListener getAccountListener() {
        return accountListener;
    }

    public static void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    public static PaymentListener getPaymentListener() {
        return paymentListener;
    }

    public static void setVipCustomerServiceMessageCallback(VipCustomerServiceMessageCallback callback) {
        vipCallback = callback;
    }

    public static VipCustomerServiceMessageCallback getVipCustomerServiceMessageCallback() {
        return vipCallback;
    }

    // Logs the guest account in at once, with a fresh token.
    public static void autoLogin() {
        Log.i(TAG, "autoLogin accountId=" + ACCOUNT_ID);
        accountListener.didLoginSuccess(ACCOUNT_ID, UUID.randomUUID().toString());
    }

    public static void logout() {
        Log.i(TAG, "logout");
        accountListener.didLogout();
    }

    public static void showBindDialog() {
        Log.i(TAG, "showBindDialog accountId=" + ACCOUNT_ID);
        binded = true;
        accountListener.didBindSuccess(ACCOUNT_ID, UUID.randomUUID().toString());
    }

    public static boolean accountIsBinded() {
        return binded;
    }

    // No billing here: every payment ends unpaid.
    public static void paymentDefault(PaymentParam param) {
        Log.i(TAG, "paymentDefault productId=" + param.getProductId() + " amount=" + param.getAmount()
                + " currencyCode=" + param.getCurrencyCode() + " extra=" + param.getExtra());
        paymentListener.paymentFailed("not paid: no billing in this stand-in");
    }

    // No translation service: the text comes back unchanged.
    public static void translate(String text, String source, String target, TranslationCallback callback) {
        Log.i(TAG, "translate text=" + text + " source=" + source + " target=" + target);
        callback.onTranslateStart();
        callback.onTranslateSuccess(text);
    }

    public static void showAccountCenter() {
        Log.i(TAG, "showAccountCenter");
    }

    public static void openVipCustomerService() {
        Log.i(TAG, "openVipCustomerService");
    }

    public static void selectGameServer(String serverId, String serverName) {
        Log.i(TAG, "selectGameServer serverId=" + serverId + " serverName=" + serverName);
    }

    public static void createGameRole(String roleId, String roleName) {
        Log.i(TAG, "createGameRole roleId=" + roleId + " roleName=" + roleName);
    }

    public static void enterGame(String roleId, String roleName, int level) {
        Log.i(TAG, "enterGame roleId=" + roleId + " roleName=" + roleName + " level=" + level);
    }

    public static void roleLevelUpgrade(int level) {
        Log.i(TAG, "roleLevelUpgrade level=" + level);
    }

    public static void trackEvent(String eventName, HashMap<String, Object> data) {
        Log.i(TAG, "trackEvent eventName=" + eventName + " data=" + data);
    }
}
