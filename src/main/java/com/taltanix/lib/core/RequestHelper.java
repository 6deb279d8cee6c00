/*
 * Sends the app's HTTP calls through one shared OkHttp client and keeps the login state those
 * calls need. getAccessToken trades a request token for login info, and setLoginInfo stores it so
 * later createRequest calls send its accessToken in the Authorization header. createRequest posts
 * a JSON body with app and device headers, then unwraps the response envelope into a map for the
 * callback. reportDeviceInfo goes down the same path. burningPoint builds an event log and posts
 * it as a form through requestBurningPoint, discarding the result.
 */
package com.taltanix.lib.core;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.device.DeviceInfoManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.FormBody;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;

public class RequestHelper {
    /**
     * Timeouts are in seconds and are applied by initHttpClient; reads may take 20 seconds, twice
     * the 10-second connect and write limits.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 10;
    private static final long DEFAULT_WRITE_TIMEOUT = 10;
    private static final long DEFAULT_READ_TIMEOUT = 20;
    /**
     * Sent as the Authorization header of every createRequest call; it stays empty until
     * setLoginInfo runs, so calls made before login go out with an empty header.
     */
    private static String accessToken = "";
    /**
     * Holds the map from the last successful token exchange; it is null before login, which
     * getLoginInfoValue turns into "".
     */
    private static HashMap loginInfo;
    private static OkHttpClient okHttpClient;

    public static void getAccessToken(
            String requestToken,
            RequestCallback callback
    ) {
        HashMap param_map = new HashMap();
        param_map.put("deviceType", AppConstants.Core.DEVICE_TYPE);
        param_map.put("requestToken", requestToken);

        createRequest(
                "/member/api/login/accessToken",
                param_map,
                new RequestCallback() {
                    @Override
                    public void onFailure(String message, int code) {
                        callback.onFailure(message, code);
                    }

                    @Override
                    public void onSuccess(HashMap data) {
                        // Stores the login info before the caller hears of success, so any request
                        // the caller makes from its own callback already carries the new token.
                        setLoginInfo(data);
                        callback.onSuccess(data);
                    }
                }
        );
    }

    /**
     * The map must hold an "accessToken" entry; if it is absent, get returns null and toString
     * throws, after loginInfo has already been replaced.
     */
    public static void setLoginInfo(HashMap info) {
        loginInfo = info;
        accessToken = loginInfo.get("accessToken").toString();
    }

    /**
     * Returns "" both when no login info is stored and when the key is missing, so callers cannot
     * tell those cases apart from a stored empty value.
     */
    public static String getLoginInfoValue(String key) {
        if (loginInfo == null) {
            return "";
        }
        Object value = loginInfo.get(key);
        return value == null ? "" : value.toString();
    }



    /**
     * Builds the client on first use; requestBurningPoint reaches the client through here, while
     * createRequest checks the field itself.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            initHttpClient();
        }

        return okHttpClient;
    }






    public static void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);

        // TLS uses the platform's default certificate and hostname verification
        okHttpClient = builder.build();
    }

    public static void createRequest(
            String requestUrl,
            HashMap paramsMap,
            RequestCallback callback
    ) {
        // Lazily builds the shared client, so callers need no separate setup step before their
        // first request.
        if (okHttpClient == null) {
            initHttpClient();
        }
        // Any URL containing "https" is used as given; others are treated as paths, so
        // "/member/api/device/record" becomes BASE_URL followed by that path.
        if (!requestUrl.contains("https")) {
            requestUrl = AppConstants.Core.BASE_URL + requestUrl;
        }
        String paramString = JSON.toJSONString(paramsMap);
        // GAME_VERSION is sent as App-client-version unless it is empty, in which case APP_VERSION
        // is sent instead.
        String clientVersion = AppConstants.Core.GAME_VERSION.equals("")
                ? AppConstants.Core.APP_VERSION
                : AppConstants.Core.GAME_VERSION;
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                paramString
        );
        // Repeated-Submission carries the current time in epoch milliseconds, so two calls within
        // the same millisecond send the same value.
        Request req = new Request.Builder()
                .addHeader("Repeated-Submission", "" + new Date().getTime())
                .addHeader("App-Version", AppConstants.Core.APP_VERSION)
                .addHeader("App-Channel", AppConstants.Core.APP_CHANNEL)
                .addHeader("App-GameId", AppConstants.Core.APP_ID)
                .addHeader("App-Language", AppConstants.Core.APP_LANGUAGE)
                .addHeader("App-DeviceNum", DeviceInfoManager.getInstance().getDeviceId())
                .addHeader("App-client-version", clientVersion)
                .addHeader("Authorization", accessToken)
                .url(requestUrl)
                .post(requestBody)
                .build();
        // enqueue returns at once, and both callbacks below run later on OkHttp's background
        // threads rather than the UI thread, so callers must switch threads before touching views.
        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(
                    Call call,
                    IOException e
            ) {
                if (callback == null) return;

                // Transport errors report code 0 with the exception's message, which may be null.
                callback.onFailure(e.getMessage(), 0);
            }

            @Override
            public void onResponse(
                    Call call,
                    Response response
            ) throws IOException {
                // The body is read before the null check, so it is consumed and closed even when
                // no callback is listening.
                String contentString = response.body().string();
                if (callback == null) return;

                // A non-2xx HTTP status goes to onFailure with that status.
                if (response.code() >= 200 && response.code() < 300) {
                    HashMap contentMap;
                    int code;
                    // The JSON envelope must carry a numeric "code". Only 200 counts as success.
                    // Any other code goes to onFailure with the envelope's "message", and a body
                    // that is no such envelope goes there with code 0, like a transport error.
                    try {
                        contentMap = JSON.parseObject(contentString, HashMap.class);
                        code = Integer.parseInt(contentMap.get("code").toString());
                    } catch (Exception e) {
                        callback.onFailure("invalid response", 0);
                        return;
                    }
                    if (code == 200) {
                        // The "data" value is turned back into text and reparsed. An object
                        // becomes the map itself. An array such as [{"id":1}] becomes {"data":
                        // [{"id":1}]}. Anything else, such as the plain text ok, becomes {"data":
                        // "ok"}.
                        Object dataValue = contentMap.get("data");
                        String jsonString = "";
                        if (dataValue != null) {
                            jsonString = dataValue.toString();
                        }
                        HashMap data;
                        try {
                            data = JSON.parseObject(jsonString, HashMap.class);
                        } catch (Exception e) {
                            try {
                                List<HashMap> list = JSON.parseArray(jsonString, HashMap.class);
                                data = new HashMapBuilder().put("data", list).build();
                            } catch (Exception er) {
                                data = new HashMapBuilder().put("data", jsonString).build();
                            }
                        }
                        callback.onSuccess(data);
                    } else {
                        // The message goes through String.valueOf, so a missing "message" arrives
                        // as the text "null".
                        callback.onFailure(String.valueOf(contentMap.get("message")), code);
                    }
                } else {
                    // For example, a 404 reply yields onFailure("HTTP 404", 404).
                    callback.onFailure("HTTP " + response.code(), response.code());
                }
            }
        });
    }

    /**
     * Posts the device type, device id, OS release and screen size with empty location fields. The
     * screen size is width x height in pixels, for example "1080x2340". The outcome is discarded
     * by an empty callback.
     */
    public static void reportDeviceInfo(Activity activity){
        HashMap paramMap = new HashMap();
        paramMap.put("deviceType", AppConstants.Core.DEVICE_TYPE);
        paramMap.put("imei", DeviceInfoManager.getInstance().getDeviceId());
        paramMap.put("lat", "");
        paramMap.put("lng", "");
        paramMap.put("type", 3);
        paramMap.put("versionNum", Build.VERSION.RELEASE);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        paramMap.put("versionPixel", displayMetrics.widthPixels+"x"+displayMetrics.heightPixels);
        createRequest(
                "/member/api/device/record",
                paramMap,
                new RequestCallback() {
                    @Override
                    public void onFailure(String message, int code) {

                    }

                    @Override
                    public void onSuccess(HashMap data) {

                    }
                }
        );
    }

    /**
     * 发送事件请求
     *
     * @param url  请求地址
     * @param json 请求参数
     */
    public static void requestBurningPoint(String url, String json) {
        // Sends the JSON as a form field rather than a JSON body, and adds none of createRequest's
        // headers, so no token goes with it.
        FormBody body = new FormBody.Builder()
                .add("appName", "wf_gg")
                .add("json", json)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Failures and replies are both dropped, so nothing reaches the caller.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            //请求异常调用的方法
            @Override
            public void onFailure(Call call, IOException e) {
            }

            //请求成功调用的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // read the body so the response gets consumed and closed
                response.body().string();
            }
        });
    }

    /**
     * 打点上报
     * @param eventId 事件ID
     * @param eventContent 事件内容
     */
    public static void burningPoint(String eventId, HashMap eventContent){
        // Every client field is read from DeviceInfoManager's map, and a missing key simply puts
        // null.
        HashMap deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();
        HashMap mainMap = new HashMapBuilder()
                .put("deviceid", deviceInfo.get("deviceId")) //当前客户端的唯一识别码
                .put("plateform", deviceInfo.get("platform")) //当前客户端的平台
                .put("subplateform", "") //当前客户端的子平台
                .put("version", deviceInfo.get("appVersion")) //当前客户端的应用版本
                .put("channel", deviceInfo.get("appChannel")) //当前客户端的渠道
                .put("client", deviceInfo.get("model")) //当前客户端的机型
                .put("os", deviceInfo.get("os")) //当前客户端的操作系统版本
                .build();
        // uid is "" when nobody is logged in, because getLoginInfoValue returns that for a null
        // loginInfo.
        HashMap uploadMap = new HashMapBuilder()
                .put("uid", getLoginInfoValue("userId")) // 用户ID
                .put("eventid", eventId) // 事件ID
                .put("begintime", new Date().getTime()) // 时间戳
                .put("ip", deviceInfo.get("ip")) // 用户IP地址
                .put("net", deviceInfo.get("net")) // 网络类型
                .put("lon", deviceInfo.get("lon")) // 用户位置经度
                .put("lat", deviceInfo.get("lat")) // 用户位置纬度
                .put("eventcontent", (eventContent == null ? new HashMap() : eventContent)) // 事件内容
                .build();
        // logs is a one-element array, so each call reports exactly one event.
        mainMap.put("logs", new HashMap[]{uploadMap});

        String json = JSON.toJSONString(mainMap);
        requestBurningPoint("https://log-center.example/am/log/v1/json", json);
    }
}
