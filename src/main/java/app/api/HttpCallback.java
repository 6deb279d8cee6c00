package app.api;

import com.eskyfun.sdk.network.HttpRequest;

import org.json.JSONObject;

/**
 * Answers of an HttpRequest. onSuccess and onFailure arrive on the HTTP thread.
 */
public interface HttpCallback {
    void onStart(HttpRequest request);

    void onSuccess(HttpRequest request, JSONObject response);

    void onFailure(HttpRequest request, Exception error);
}
