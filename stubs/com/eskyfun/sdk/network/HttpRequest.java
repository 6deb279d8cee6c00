// Stand-in for the publisher SDK's HttpRequest: small working replacement (real HTTP through OkHttp).
package com.eskyfun.sdk.network;

import android.text.TextUtils;

import app.api.Constants;
import app.api.HttpCallback;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private String token;
    private String key;
    private Map<String, String> params;
    private HttpCallback callback;

    private HttpRequest(String token, String key, Map<String, String> params) {
        this.token = token;
        this.key = key;
        this.params = params;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    // POSTs the params form-encoded to the API address + key; the answer comes on OkHttp's thread.
    public void start() {
        if (callback != null) {
            callback.onStart(this);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // a param without a value is left out
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder()
                .url(Constants.getString("api_url", "") + key)
                .post(form.build());
        if (!TextUtils.isEmpty(token)) {
            builder.header("Token", token);
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(HttpRequest.this, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject json;
                try {
                    json = new JSONObject(response.body().string());
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(HttpRequest.this, e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(HttpRequest.this, json);
                }
            }
        });
    }

    public static class Builder {
        private String token;
        private String key;
        private Map<String, String> params = new LinkedHashMap<>();

        public Builder(String token, String key) {
            this.token = token;
            this.key = key;
        }

        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(token, key, params);
        }
    }
}
