/*
 * Exposes static entry points that the Cocos2d-x JavaScript side calls into, and routes their
 * results back into script. Most calls hop onto the Android UI thread with runOnUiThread, call an
 * SDK manager, ads manager, update manager or device helper, and pass the listener outcome to
 * callGameSuccess, callGameFailure or emitGameEvent. Those three build a cc.Platform call string,
 * escape its arguments, queue it on the GL thread through runGLThreadMethod and evaluate it with
 * runJsMethod. Engine classes are reached by reflection, and the resolved Activity and Method
 * objects are cached in static fields so each lookup is paid once. A few getters instead return
 * strings or ints straight to the caller.
 */
package com.taltanix.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.LoginResultListener;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.lib.core.ShareListener;
import com.taltanix.lib.core.SimpleCallback;
import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.lib.pay.PayResultListener;
import com.taltanix.lib.ui.DialogHelper;
import com.taltanix.lib.update.UpdateManager;
import com.taltanix.lib.update.UpdateStateListener;
import com.taltanix.sdk.bugly.BuglySdkManager;
import com.taltanix.sdk.tadata.TADataSdkManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

public class JsToJava {

    /**
     * Engine Activity cached by getMainActivity. It stays null until the first successful
     * reflective lookup, and a failed lookup leaves it null so the next call tries again.
     */
    private static Activity cocos2dxActivity;
    /**
     * Cached Cocos2dxJavascriptJavaBridge.evalString, resolved on the first runJsMethod call and
     * reused after that.
     */
    private static Method evalString;
    /**
     * Cached Cocos2dxActivity.runOnGLThread, resolved once and invoked on the Activity returned by
     * getMainActivity.
     */
    private static Method runGLThreadMethod;
    /**
     * Language handed to the edit dialog in showEditDialog. It stays null until setLanguage is
     * called.
     */
    private static String lan;

    public static void setLanguage(String language) {
        lan = language;
    }

    /**
     * Returns the bind state as the string "1" or "0" rather than a boolean, so the script side
     * gets a plain string.
     */
    public static String checkAccountBind() {
        boolean isBind = TaltanixSdk.getInstance().getManager().checkAccountBind();
        return isBind ? "1" : "0";
    }

    /**
     * Only the success path reports back to the game, and it passes a null result, which escapeJs
     * hands back unchanged.
     */
    public static void showBindDialog() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().showBindDialog(new SimpleCallback() {
                    @Override
                    public void onSuccess(HashMap map) {
                        callGameSuccess("showBindDialog", null);
                    }
                });
            }
        });
    }

    /**
     * Looks up Cocos2dxHelper.getActivity by reflection on first use and caches the result. Each
     * reflection exception is printed and null is returned, leaving the cache empty.
     */
    public static Activity getMainActivity() {
        try {
            if (cocos2dxActivity == null) {
                Class<?> cl = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
                Method m = cl.getMethod("getActivity");
                cocos2dxActivity = (Activity) m.invoke(null);
            }
            return cocos2dxActivity;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the runnable to the engine's GL thread by invoking runOnGLThread on the main Activity.
     * The Method is looked up once and reused. On a reflection failure the trace is printed and
     * the runnable never runs.
     */
    public static void runGLThreadMethod(Runnable runnable) {
        try {
            if (runGLThreadMethod == null) {
                Class<?> cl = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
                runGLThreadMethod = cl.getMethod("runOnGLThread", Runnable.class);
            }
            runGLThreadMethod.invoke(getMainActivity(), runnable);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Evaluates methodString as JavaScript through the static evalString bridge method, which is
     * why invoke gets a null receiver. The callback helpers below wrap it in runGLThreadMethod so
     * evaluation happens on the GL thread.
     */
    public static void runJsMethod(String methodString) {
        try {
            if (evalString == null) {
                Class<?> cl = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                evalString = cl.getMethod("evalString", String.class);
            }
            evalString.invoke(null, methodString);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(String value) {
        // A null value is returned as null, so the string concatenation in the callers writes the
        // text null between the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, because the quote step adds backslashes that must not be
        // doubled again. Example: a'b\ becomes a\'b\\ . Line breaks become the escape text \n or
        // \r, so the literal stays on one line.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Resolves a pending game request by calling cc.Platform.onSuccess with two quoted strings.
     * The first names the bridge call (for example "userLogin") and the second carries its result.
     */
    public static void callGameSuccess(final String method, final String result) {
        runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                String cmd = "cc.Platform.onSuccess('" + escapeJs(method) + "','" + escapeJs(result) + "')";
                runJsMethod(cmd);
            }
        });
    }

    /**
     * Failure counterpart of callGameSuccess. It calls cc.Platform.onFailure with the same
     * argument shape.
     */
    public static void callGameFailure(final String method, final String result) {
        runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                String cmd = "cc.Platform.onFailure('" + escapeJs(method) + "','" + escapeJs(result) + "')";
                runJsMethod(cmd);
            }
        });
    }

    /**
     * Sends an unsolicited event, such as "switchAccount" from userLogin, to
     * cc.Platform.emitEvent, with the payload passed as a JSON string.
     */
    public static void emitGameEvent(final String tag, final String jsonString) {
        runGLThreadMethod(new Runnable() {
            @Override
            public void run() {
                String cmd = "cc.Platform.emitEvent('" + escapeJs(tag) + "','" + escapeJs(jsonString) + "')";
                runJsMethod(cmd);
            }
        });
    }

    /**
     * Returns the SDK singleton's load flag directly on the calling thread, without any thread
     * hop.
     */
    public static int isSdkLoadFinish() {
        return TaltanixSdk.getInstance().isSdkLoadFinish;
    }

    /**
     * Serialises the device info map to JSON after adding the analytics distinct id. Any channel
     * name that contains yingpai is reported as exactly yingpai.
     */
    public static String getAppInfo() {
        HashMap info = DeviceInfoManager.getInstance().getDeviceInfo();
        info.put("distinctId", TADataSdkManager.getInstance().getDistinctId());

        if (AppConstants.Core.APP_CHANNEL_NAME.contains("yingpai")) {
            info.put("appChannelName", "yingpai");
        }
        return JSON.toJSONString(info);
    }

    /**
     * Starts login on the UI thread. On success it first registers a switch-account listener,
     * which later emits switchAccount events with the new data as JSON, and then reports the login
     * info as JSON. Both failure and cancel resolve as userLogin failures, with cancel using a
     * fixed message.
     */
    public static void userLogin() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().login(getMainActivity(), new LoginResultListener() {
                    @Override
                    public void loginSuccess(HashMap info) {
                        TaltanixSdk.getInstance().getManager().setSwitchAccountListener(new RequestCallback() {
                            @Override
                            public void onSuccess(HashMap data) {
                                emitGameEvent("switchAccount", JSON.toJSONString(data));
                            }

                            @Override
                            public void onFailure(String message, int code) {
                            }
                        });
                        String jsonString = JSON.toJSONString(info);
                        callGameSuccess("userLogin", jsonString);
                    }

                    @Override
                    public void loginFailed(String msg) {
                        callGameFailure("userLogin", msg);
                    }

                    @Override
                    public void loginCancel() {
                        callGameFailure("userLogin", "登录取消");
                    }
                });
            }
        });
    }

    /**
     * Reports logout success, with an empty result, as soon as the manager's logout call returns.
     */
    public static void logout() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().logout(getMainActivity());
                callGameSuccess("logout", "");
            }
        });
    }

    /**
     * Runs on the calling thread and returns the pay config map serialised to JSON.
     */
    public static String getPayConfig() {
        HashMap map = TaltanixSdk.getInstance().getManager().getPayConfig();
        return JSON.toJSONString(map);
    }

    /**
     * payJson reaches the manager unparsed. The listener's message strings are forwarded unchanged
     * as the openPay result.
     */
    public static void openPay(final String payJson) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().openPay(payJson, new PayResultListener() {
                    @Override
                    public void paySuccess(String msg) {
                        callGameSuccess("openPay", msg);
                    }

                    @Override
                    public void payFailed(String msg) {
                        callGameFailure("openPay", msg);
                    }
                });
            }
        });
    }

    /**
     * Fire-and-forget: nothing is reported back to the game.
     */
    public static void showAccountCenter() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().showAccountCenter(getMainActivity());
            }
        });
    }

    /**
     * Hands exit handling to the manager on the UI thread, with no result sent back to the script.
     */
    public static void exitApp() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().exitGame(getMainActivity());
            }
        });
    }

    /**
     * Forwards url and data to RequestHelper on the UI thread. No result is returned to the
     * script.
     */
    public static void requestBurningPoint(final String url, final String data) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestHelper.requestBurningPoint(url, data);
            }
        });
    }

    /**
     * A JSONException from the analytics tracker is printed and swallowed, so the game gets no
     * failure signal.
     */
    public static void trackTAData(final String tag, final String data) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TADataSdkManager.getInstance().trackEvent(tag, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The parameters are not declared final but are captured by the Runnable, so they must stay
     * effectively final.
     */
    public static void reportGameEvent(String key, String object) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().reportGameEvent(key, object);
            }
        });
    }

    /**
     * Each progress callback is sent as a startAppUpdate success with the progress number as text,
     * so one call can produce many successes. The total is not forwarded, and failures carry the
     * listener message.
     */
    public static void startAppUpdate(String url, String md5) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateManager.getInstance().startAppUpdate(url, md5, new UpdateStateListener() {
                    @Override
                    public void onProgress(int total, int progress) {
                        callGameSuccess("startAppUpdate", progress + "");
                    }

                    @Override
                    public void onComplete(String filePath) {
                    }

                    @Override
                    public void onFailure(String msg) {
                        callGameFailure("startAppUpdate", msg);
                    }
                });
            }
        });
    }

    /**
     * Returns the update manager's download size on the calling thread.
     */
    public static int getAppUpdateDownloadSize() {
        return UpdateManager.getInstance().getDownloadSize();
    }

    /**
     * On success the game gets an empty result. On failure it gets the listener message, and the
     * error code is dropped.
     */
    public static void showAppVideoAd(final String placementId) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getAdsManager().showVideoAd(placementId, new RequestCallback() {

                    @Override
                    public void onFailure(String message, int code) {
                        callGameFailure("showAppVideoAd", message);
                    }

                    @Override
                    public void onSuccess(HashMap data) {
                        callGameSuccess("showAppVideoAd", "");
                    }
                });
            }
        });
    }

    /**
     * Reports the same way as showAppVideoAd, keyed showAppBannerAd.
     */
    public static void showAppBannerAd(final String placementId) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getAdsManager().showBannerAd(placementId, new RequestCallback() {

                    @Override
                    public void onFailure(String message, int code) {
                        callGameFailure("showAppBannerAd", message);
                    }

                    @Override
                    public void onSuccess(HashMap data) {
                        callGameSuccess("showAppBannerAd", "");
                    }
                });
            }
        });
    }

    /**
     * Hides the banner on the UI thread without sending anything back to the game.
     */
    public static void hideAppBannerAd() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getAdsManager().hideBannerAd();
            }
        });
    }

    /**
     * Runs on the calling thread with no UI-thread hop. Without a url key it returns silently. Tag
     * fb sends the JSON to the external browser path, which parses it again. Otherwise each key
     * and value is copied as a string extra onto an Intent for WebViewActivity; for example
     * {"url":"…","title":"Help"} gives the extras url and title.
     */
    public static void openWebUrl(String jsonString) {
        HashMap data = JSON.parseObject(jsonString, HashMap.class);
        if (!data.containsKey("url")) {
            return;
        }
        if (data.containsKey("tag") && data.get("tag").toString().equals("fb")) {
            openWebUrlWithBrowser(jsonString);
            return;
        }
        Intent intent = new Intent(getMainActivity(), WebViewActivity.class);
        for (Object key : data.keySet()) {
            intent.putExtra(key.toString(), data.get(key).toString());
        }
        getMainActivity().startActivity(intent);
    }

    /**
     * Opens the url value with ACTION_VIEW so the system chooses the app, and ignores every other
     * key.
     */
    public static void openWebUrlWithBrowser(String jsonString) {
        HashMap data = JSON.parseObject(jsonString, HashMap.class);
        if (!data.containsKey("url")) {
            return;
        }
        Uri uri = Uri.parse(data.get("url").toString());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getMainActivity().startActivity(it);
    }

    /**
     * Share success returns a fixed message. An error forwards the listener message, and a cancel
     * is reported as a failure with a fixed message.
     */
    public static void share(final String shareJson) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().share(getMainActivity(), shareJson, new ShareListener() {
                    @Override
                    public void shareSuccess() {
                        callGameSuccess("share", "分享成功");
                    }

                    @Override
                    public void shareError(String msg) {
                        callGameFailure("share", msg);
                    }

                    @Override
                    public void shareCancel() {
                        callGameFailure("share", "用户取消分享");
                    }
                });
            }
        });
    }

    /**
     * Reads only the first item of the primary clip. The text stays empty when there is no
     * clipboard service, clip or text, and that still counts as success. Any exception becomes a
     * failure with an empty result.
     */
    public static void getClipText() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cm = (ClipboardManager) AppConstants.Core.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = "";
                    if (cm != null && cm.getPrimaryClip() != null) {
                        ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                        if (item != null && item.getText() != null) {
                            text = item.getText().toString();
                        }
                    }
                    callGameSuccess("getClipText", text);
                } catch (Exception e) {
                    callGameFailure("getClipText", "");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets a plain-text clip with no label. No result is sent back to the game.
     */
    public static void copyText(final String text) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) AppConstants.Core.getInstance().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            }
        });
    }

    /**
     * The context and file are captured before posting so that the permission callback can use
     * them later. The write-storage permission is requested first, and the MediaStore insert and
     * the scan run only once it is granted.
     */
    public static void saveImageToLibrary(final String savePath) {
        final Context context = getMainActivity();
        final File file = new File(savePath);
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceInfoManager.getInstance().checkPermissions(new String[]
                                {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestCallback() {
                            @Override
                            public void onFailure(String message, int code) {
                                callGameFailure("saveImageToLibrary", "Failed to apply for permission");
                            }

                            @Override
                            public void onSuccess(HashMap data) {
                                try {
                                    // insertImage adds the file to MediaStore, and the scan then
                                    // indexes the source path. FileNotFoundException means the
                                    // source file is missing; null means nothing was saved.
                                    if (MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null) == null) {
                                        callGameFailure("saveImageToLibrary", "保存图片到相册失败");
                                        return;
                                    }
                                    // The scan is given the caller's original savePath string.
                                    String[] paths = {savePath};
                                    MediaScannerConnection.scanFile(context, paths, null, null);
                                    callGameSuccess("saveImageToLibrary", "保存图片到相册成功");
                                } catch (FileNotFoundException e) {
                                    callGameFailure("saveImageToLibrary", "源图片路径错误");
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Reports the update manager's install-permission check to the game under the name
     * storagePermission, with empty results. It calls straight through without posting to the UI
     * thread.
     */
    public static void storagePermission() {
        UpdateManager.getInstance().checkInstallPermission(new RequestCallback() {
            @Override
            public void onFailure(String message, int code) {
                callGameFailure("storagePermission", "");
            }

            @Override
            public void onSuccess(HashMap data) {
                callGameSuccess("storagePermission", "");
            }
        });
    }

    /**
     * Passes the orientation string unchanged to the device helper on the UI thread.
     */
    public static void setOrientation(final String orientation) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceInfoManager.getInstance().setOrientation(orientation);
            }
        });

    }

    /**
     * GAME_VERSION is set on the calling thread before the UI-thread notification is posted.
     */
    public static void onGameLoaded(String version) {
        AppConstants.Core.GAME_VERSION = version;
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().onGameLoaded();
            }
        });
    }

    /**
     * Parses the JSON into a HashMap and hands it to RequestHelper on the calling thread.
     */
    public static void setLoginInfo(String jsonString) {
        HashMap loginInfo = JSON.parseObject(jsonString, HashMap.class);
        RequestHelper.setLoginInfo(loginInfo);
    }

    /**
     * The dialog takes its Activity directly from Cocos2dxHelper and its language from
     * setLanguage. Newlines in the entered text are turned into <br> before sending, so "a\nb"
     * reaches the script as "a<br>b".
     */
    public static void showEditDialog(String defaultText) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showEditDialog(Cocos2dxHelper.getActivity(), defaultText,
                        new RequestCallback() {
                            @Override
                            public void onSuccess(HashMap callbackData) {
                                String text = callbackData.get("text").toString();
                                callGameSuccess("showEditDialog", text.replace("\n", "<br>"));
                            }

                            @Override
                            public void onFailure(String message, int code) {
                                callGameFailure("showEditDialog", message);
                            }
                        }, lan);
            }
        });
    }

    /**
     * Passes the four values straight to the static postException on BuglySdkManager, on the
     * calling thread.
     */
    public static void postException(int projectStatus, String projectCode, String unityVersion, String token) {
        BuglySdkManager.postException(projectStatus, projectCode, unityVersion, token);
    }

    /**
     * Any translation failure returns the same fixed message and discards the listener's message
     * and code. Success returns the result map as JSON.
     */
    public static void textTranslate(String content, String txCountry, String traCountry) {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().textTranslate(content, txCountry, traCountry, new RequestCallback() {

                    @Override
                    public void onFailure(String message, int code) {
                        callGameFailure("textTranslate", "翻译错误");
                    }

                    @Override
                    public void onSuccess(HashMap data) {
                        callGameSuccess("textTranslate", JSON.toJSONString(data));
                    }
                });
            }
        });
    }

    /**
     * Returns the external cache directory path with a trailing separator, so callers can append a
     * file name directly.
     */
    public static String getExternalCacheDir(){
        return getMainActivity().getExternalCacheDir().getAbsolutePath()+ File.separator;
    }

    /**
     * Opens the manager's dialog on the UI thread. Nothing is reported back to the game.
     */
    public static void showVipKefuDialog() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltanixSdk.getInstance().getManager().showVipKefuDialog();
            }
        });
    }
}
