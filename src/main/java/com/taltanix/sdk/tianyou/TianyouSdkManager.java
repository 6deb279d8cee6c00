/*
 * Connects the game's generic SDK interface to EskyfunSDK for startup, login, payment, account
 * binding, event reporting and translation, and to the Facebook share dialog for sharing.
 * initApplication must run first: it calls sdkInit, and the account, VIP message and payment
 * listeners are registered only after init succeeds, so login and showAccountCenter do nothing
 * until then. login, openPay and showBindDialog store a listener and start an SDK flow; the result
 * arrives later through the listeners set in addSdkEventListener. A successful SDK login is traded
 * with the game server for an access token in two chained requests before the game's login
 * listener hears of it. Shared flags record whether a game session is open and whether a logout
 * came from the game.
 */
package com.taltanix.sdk.tianyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.JsToJava;
import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.BaseSdkManager;
import com.taltanix.lib.core.HashMapBuilder;
import com.taltanix.lib.core.LoginResultListener;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.lib.core.ShareListener;
import com.taltanix.lib.core.SimpleCallback;
import com.taltanix.lib.pay.PayResultListener;
import com.taltanix.sdk.tadata.TADataSdkManager;
import com.eskyfun.sdk.EskyfunSDK;
import com.eskyfun.sdk.PaymentParam;
import com.eskyfun.sdk.interf.AccountListener;
import com.eskyfun.sdk.interf.InitializeListener;
import com.eskyfun.sdk.interf.PaymentListener;
import com.eskyfun.sdk.interf.TranslationCallback;
import com.eskyfun.sdk.interf.VipCustomerServiceMessageCallback;
import com.eskyfun.wordsmasking.ChatMaskingFilterCallback;
import com.eskyfun.wordsmasking.ChatMaskingShieldCallback;
import com.eskyfun.wordsmasking.WordsMasking;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;

public class TianyouSdkManager extends BaseSdkManager {

    private String TAG = "TianyouSdkManager";

    /**
     * Passed to EskyfunSDK.init in sdkInit; it is public, static and not final, so it must be set
     * before initApplication runs.
     */
    public static String APP_ID = "6012";

    /**
     * Reported as "payMethod" by getPayConfig.
     */
    public static String PAY_METHOD = "3001";

    private Application application;

    private Activity activity;

    /**
     * Set only by the init callbacks; while false, login and showAccountCenter return at once
     * without any callback.
     */
    private Boolean sdkInitSuccess = false;

    private LoginResultListener loginResultListener = null;

    private PayResultListener payResultListener = null;

    /**
     * Set by logout() just before the SDK logout, so didLogout can tell a game-requested logout
     * from one started inside the SDK UI; didLogout resets it.
     */
    private Boolean isLogoutByGame = false;

    private RequestCallback switchAccountListener = null;

    /**
     * True from the moment the game server issues an access token until didLogout; didLoginSuccess
     * uses it to end the old server session before a new login.
     */
    private Boolean isLoginSuccess = false;

    private SimpleCallback bindAccountSimpleCallback = null;

    @Override
    public void initApplication(Application application) {
        // Makes repeat calls no-ops, so the SDK is initialized and the listeners are registered at
        // most once per manager instance.
        if(this.application !=null) {
            return;
        }
        this.application = application;
        this.sdkInit();
        this.showHashKey();
    }

    @Override
    public void attachBaseContext(Application app, Context base) {

    }

    @Override
    public void login(final Activity activity, LoginResultListener loginResultListener) {
        // Without a successful init the listener is not stored and never called.
        if(!sdkInitSuccess) return;
        this.loginResultListener = loginResultListener;
        // The result comes back through didLoginSuccess, which goes on to sdkLogin and then to the
        // stored loginResultListener.
        EskyfunSDK.autoLogin();
    }

    /*
     * 计算签名的Key Hash
     */
    public void showHashKey() {
        try {
            String packageName = application.getPackageName();
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                final String hashKey = new String(Base64.encode(md.digest(), 0));
            }
        } catch (Exception | Error e) {
        }
    }

    /**
     * 增加屏蔽字
     */
    public void addWordsMaskCbk() {
        // The filter and shield callbacks are registered together in one call; sdkInit runs this
        // only after init succeeds.
        WordsMasking.setChatMessageMaskingCallback(new ChatMaskingFilterCallback() {
            //拦截聊天室内的用户消息
            @Override
            public void onChatRoomMessageCallback(String s) {

            }

            //拦截大厅内的用户消息
            @Override
            public void onTavernMessageCallback(String s) {

            }

            //拦截用户的昵称
            @Override
            public void onNicknameCallback(String s) {

            }

            //拦截个性签名
            @Override
            public void onSignatureCallback(String s) {

            }
        }, new ChatMaskingShieldCallback() {
            //命中聊天室内的用户消息
            @Override
            public void onChatRoomMessageCallback(String s) {

            }

            //命中大厅内的用户消息
            @Override
            public void onTavernMessageCallback(String s) {

            }

            //命中用户的昵称
            @Override
            public void onNicknameCallback(String s) {

            }

            //命中个性签名
            @Override
            public void onSignatureCallback(String s) {

            }
        });

    }

    /**
     * 初始化
     */
    public void sdkInit() {
        // Init is asynchronous; until one of these callbacks fires, sdkInitSuccess stays false.
        EskyfunSDK.init(application, APP_ID, new InitializeListener() {
            @Override
            public void onInitializeSuccess() {
                sdkInitSuccess = true;
                // Masking, account and payment listeners are added only here, so a failed init
                // leaves no SDK listeners in place.
                addWordsMaskCbk();
                addSdkEventListener();
            }

            @Override
            public void onInitializeFailure(String reason) {
                sdkInitSuccess = false;
            }
        });
    }

    @Override
    public void bindMainActivityLifeCircle(int event, Activity activity) {
        // Only event code 1 is handled; any other code is ignored.
        switch (event) {
            case 1:
                // Keeps the first activity passed with event 1; later calls do not replace it.
                if(this.activity == null) {
                    this.activity = activity;
                }
                break;
        }
    }

    @Override
    public void setSwitchAccountListener(RequestCallback switchAccountListener) {
        // Called with null by didLogout when the SDK logs out without a game request, which the
        // game can treat as an account switch.
        this.switchAccountListener = switchAccountListener;
    }

    //设置VIP客服消息监听
    public void setVipCustomerServiceMessageCallback() {
        EskyfunSDK.setVipCustomerServiceMessageCallback(new VipCustomerServiceMessageCallback() {
            @Override
            public void onNewMessageComing(int unreadMessageCount) {
                // The unread count goes to the game as a string, e.g. 3 becomes "kefuUnreadCount"
                // with "3".
                JsToJava.emitGameEvent("kefuUnreadCount",String.valueOf(unreadMessageCount));
            }
        });
    }

    /**
     * sdk登录成功 登录游戏服口
     *
     * @param accountId
     * @param token
     */
    public void sdkLogin(String accountId, String token) {
        // First request sends the SDK token as "code" and the account id as "uid"; the reply must
        // hold "type" and "requestToken".
        RequestHelper.createRequest("/member/api/eskyfun/login",
            new HashMapBuilder<String, String>().put("code", token).put("uid", accountId).build(),
            new RequestCallback() {
                @Override
                public void onFailure(String errorMsg, int code) {
                    loginResultListener.loginFailed(errorMsg);
                }

                @Override
                public void onSuccess(final HashMap hashMap) {
                    // A "type" of 2 sets isFirst to true and any other value, such as 1, to false;
                    // it is captured here and passed to the analytics login once the token
                    // arrives.
                    Boolean isFirst = Integer.parseInt(hashMap.get("type").toString()) == 2;
                    // Second request trades requestToken for the access token map; either request
                    // failing reports its error message to the login listener.
                    RequestHelper.getAccessToken(hashMap.get("requestToken").toString(),
                            new RequestCallback() {
                                @Override
                                public void onFailure(String errorMsg, int code) {
                                    loginResultListener.loginFailed(errorMsg);
                                }

                                @Override
                                public void onSuccess(HashMap accessTokenMap) {
                                    // Set before the listener runs so that a later SDK login sees
                                    // an open session and logs it out first.
                                    isLoginSuccess = true;
                                    loginResultListener.loginSuccess(accessTokenMap);
                                    // The analytics user id is read from the access token map's
                                    // "userId" field.
                                    TADataSdkManager.getInstance().onUserLogin(accessTokenMap.get("userId").toString(),isFirst);
                                }
                            });
                }
            });

    }

    /**
     * SDK回调监听
     */
    public void addSdkEventListener() {
        EskyfunSDK.setAccountListener(new AccountListener() {

            @Override
            public void didLoginSuccess(String accountId, String token) {
                // If a game session is already open, the server session is logged out before the
                // new account logs in. If that logout request fails, the new login is not
                // attempted and the login fails with the logout's error.
                if(isLoginSuccess) {
                    RequestHelper.createRequest("/member/api/login/logout", new HashMap<String, String>(), new RequestCallback() {
                        @Override
                        public void onSuccess(HashMap hashMap) {
                            sdkLogin(accountId, token);
                        }

                        @Override
                        public void onFailure(String errorMsg, int code) {
                            loginResultListener.loginFailed(errorMsg);
                        }
                    });
                } else {
                    sdkLogin(accountId, token);
                }
            }

            @Override
            public void didLogout() {
                //游戏内注销
                RequestHelper.createRequest("/member/api/login/logout",new HashMap(),null);

                // Only a logout started inside the SDK triggers the switch-account callback; a
                // logout from logout() resets the flag without notifying.
                if (!isLogoutByGame) {
                    if (switchAccountListener != null)
                        switchAccountListener.onSuccess(null);
                }
                isLogoutByGame = false;
                // Marks the server session closed so that the next didLoginSuccess goes straight
                // to sdkLogin.
                isLoginSuccess = false;
            }

            @Override
            public void didBindSuccess(String accountId, String token) {
                // The stored bind callback stays set after use and fires again on any later bind
                // success.
                if (bindAccountSimpleCallback != null) bindAccountSimpleCallback.onSuccess(null);
            }

            @Override
            public void didAccountDeleted(String accountId) {

            }


        });

        //vip客服消息监听器
        this.setVipCustomerServiceMessageCallback();

        EskyfunSDK.setPaymentListener(new PaymentListener() {
            @Override
            public void paymentStart(String orderId) {

            }

            @Override
            public void paymentSuccess(String orderId) {
                // Payment results go to the listener stored by the latest openPay call.
                payResultListener.paySuccess(orderId);
            }

            @Override
            public void paymentFailed(String error) {
                payResultListener.payFailed(error);
            }

            @Override
            public void otherPaymentFinish() {
                // otherPaymentFinish reports completion with a fixed message rather than an order
                // id.
                payResultListener.payComplete("支付结束");
            }

            @Override
            public void setupHelperFailed(String error) {
            }
        });
    }

    /**
     * 是否已绑定账号
     */
    @Override
    public boolean checkAccountBind() {
        // Asks the SDK directly and does not check sdkInitSuccess.
        return EskyfunSDK.accountIsBinded();
    }

    @Override
    public void logout(Activity activity) {
        // Must be set before EskyfunSDK.logout so that didLogout, which it triggers, sees the game
        // as the source.
        isLogoutByGame = true;
        EskyfunSDK.logout();
    }

    /**
     * 绑定 账号
     */
    @Override
    public void showBindDialog(SimpleCallback simpleCallback) {
        // The outcome arrives through didBindSuccess, which calls this callback with null.
        this.bindAccountSimpleCallback = simpleCallback;
        EskyfunSDK.showBindDialog();
    }

    @Override
    public void showAccountCenter(Activity activity) {
        if (sdkInitSuccess == false) return;
        EskyfunSDK.showAccountCenter();
    }

    @Override
    public void showVipKefuDialog() {
        EskyfunSDK.openVipCustomerService();
    }

    /**
     * 游戏选服上报
     *
     * @param serverId
     * @param serverName
     */
    private void selectGameServer(String serverId, String serverName) {
        EskyfunSDK.selectGameServer(serverId, serverName);
    }

    private void createGameRole(String roleId, String roleName) {
        EskyfunSDK.createGameRole(roleId, roleName);
    }

    private void enterGame(String roleId, String roleName, String level) {
        // The level string must be a whole number: "12" becomes 12, while "12.5" throws
        // NumberFormatException.
        EskyfunSDK.enterGame(roleId, roleName, Integer.parseInt(level));
    }


    private void roleLevelUpgrade(String level) {
        EskyfunSDK.roleLevelUpgrade(Integer.parseInt(level));
    }

    @Override
    public void reportGameEvent(String eventName, String data) {
        // Each named case needs certain JSON keys in data; a missing key gives null, and calling
        // toString on it throws.
        HashMap dataMap = null;
        switch (eventName) {
            case "createGameRole":/*创建角色  参数 String  {"roleId ","roleName"}*/
                dataMap = JSON.parseObject(data, HashMap.class);
                createGameRole(dataMap.get("roleId").toString(), dataMap.get("roleName").toString());
                // Role creation is reported both to the SDK and to the analytics manager under the
                // same roleId.
                TADataSdkManager.getInstance().onCreateRole(dataMap.get("roleId").toString());
                break;
            case "enterGame":/*进入游戏  参数 String  {"roleId","roleName","level"}*/
                dataMap = JSON.parseObject(data, HashMap.class);
                enterGame(dataMap.get("roleId").toString(), dataMap.get("roleName").toString(), dataMap.get("level").toString());
                break;
            case "roleLevelUpgrade":/*玩家升级  参数 String  {"level"}*/
                dataMap = JSON.parseObject(data, HashMap.class);
                roleLevelUpgrade(dataMap.get("level").toString());
                break;
            case "selectGameServer": /*游戏选服 参数 String {"serverId","serverName"}*/
                dataMap = JSON.parseObject(data, HashMap.class);
                selectGameServer(dataMap.get("serverId").toString(), dataMap.get("serverName").toString());
                break;
            // Other events are tracked with a one-entry map from the event name to the raw data
            // string, e.g. "tutorialDone" maps to its unparsed JSON text.
            default:
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put(eventName, data);
                EskyfunSDK.trackEvent(eventName, eventData);
                break;
        }
    }

    private PaymentParam getPaymentParam(String data) {
        // Reads the product id from "productID_huawei", the price from "amount" and the game order
        // number from "cpOrderId".
        HashMap hashMap = JSON.parseObject(data, HashMap.class);
        String productId = hashMap.get("productID_huawei").toString();//商品Id
        // Routing the amount through Double normalizes its text: "4.99" stays "4.99", but "5"
        // becomes "5.0" in the PaymentParam.
        Double price = Double.valueOf(hashMap.get("amount").toString());//商品金额

        String orderNumber = hashMap.get("cpOrderId").toString();//cp方自己的交易订单号
        // 要支付的商品ID和价格
        return new PaymentParam(productId, String.valueOf(price), "USD", orderNumber);
    }

    /**
     * 支付接口
     *
     * @param data
     * @param payResultListener
     */
    @Override
    public void openPay(String data, PayResultListener payResultListener) {
        // Replaces any earlier listener, so only the latest payment's listener hears the results.
        this.payResultListener = payResultListener;
        EskyfunSDK.paymentDefault(getPaymentParam(data));
    }

    @Override
    public HashMap getPayConfig() {
        // The config holds three fixed entries: channelId from AppConstants.Core.APP_CHANNEL,
        // payMethod from PAY_METHOD and platform "ANDROID".
        return new HashMapBuilder<String,String>().put("channelId", AppConstants.Core.APP_CHANNEL).put("payMethod",PAY_METHOD).put("platform","ANDROID").build();
    }

    /**
     * Created fresh by each share call and read by onActivityResult to route the share dialog's
     * result back to that call's callback.
     */
    CallbackManager callbackManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 尚未分享过时没有 CallbackManager
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void share(Activity activity, String data, ShareListener shareResultListener) {
        HashMap dataMap = JSON.parseObject(data, HashMap.class);
        String shareType = dataMap.get("shareType").toString();

        // A new CallbackManager per share means only the most recent share's result reaches a
        // listener.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(activity);
        // Cancel is reported through shareError with a fixed message, so callers see cancel and
        // failure on the same path.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                shareResultListener.shareError("分享取消");
            }

            @Override
            public void onSuccess(Sharer.Result result) {
                shareResultListener.shareSuccess();
            }
            @Override
            public void onError(@NonNull FacebookException error) {
                shareResultListener.shareError(error.getMessage());
            }
        });
        // Only "url" and "pic" show a dialog; any other shareType registers the callback but shows
        // nothing, so the listener is never called.
        switch (shareType) {
            case "url":
                Object shareUrlObj = dataMap.get("shareUrl");
                // A missing "shareUrl" leaves the link as an empty string, which is still parsed
                // and shared if the dialog can show.
                String url = "";
                if (shareUrlObj != null) {
                    url = dataMap.get("shareUrl").toString();
                }
                Uri linkUri = Uri.parse(url);
                // If the link dialog cannot be shown, the method returns without calling the
                // listener.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(linkUri)
                            .build();
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                }
                break;
            case "pic":
                // The image case reads its local file path from the same "shareUrl" key as the
                // link case.
                Object filePathObj = dataMap.get("shareUrl");
                String filePath = "";
                if (filePathObj != null) {
                    filePath = dataMap.get("shareUrl").toString();
                }
                File imFile = new File(filePath);
                //将本地文件转换为可共享的content uri
                Uri fileProviderUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imFile);
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    SharePhotoContent.Builder content = new SharePhotoContent.Builder();
                    SharePhoto photo = new SharePhoto.Builder()
                            .setImageUrl(fileProviderUri)
                            .build();
                    content.addPhoto(photo);
                    // Unlike the link case, the photo dialog is shown without an explicit mode.
                    shareDialog.show(content.build());
                }
                break;
        }
    }

    /**
     * 文本翻译
     *
     * @param data
     * @param source
     * @param target
     * @param requestCallback
     */
    @Override
    public void textTranslate(String data, String source, String target, RequestCallback requestCallback) {
        EskyfunSDK.translate(data, source, target, new TranslationCallback() {
            @Override
            public void onTranslateStart() {
            }

            @Override
            public void onTranslateFailed(String message) {
                System.out.println(String.format("翻译失败，Error：%s", message));
                // Every translation failure reaches the caller with the fixed code 1001 and the
                // SDK's message.
                requestCallback.onFailure(message, 1001);
            }

            @Override
            public void onTranslateSuccess(String result) {
                System.out.println(String.format("翻译成功：%s", result));
                HashMap hashMap = new HashMap();
                // The translated text is returned under the single key "translate".
                hashMap.put("translate", result);
                requestCallback.onSuccess(hashMap);
            }
        });

    }
}
