/*
 * Asks the backend whether the current account has passed identity verification and, if not, opens
 * the verification page the server returns. The request comes from RequestFactory, gets a callback
 * attached, and is then started; only onSuccess does any work, while onStart and onFailure are
 * empty.
 */
package app.api;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.eskyfun.sdk.network.HttpRequest;

import org.json.JSONObject;

public class AccountVerifier {

    /**
     * 检测实名验证
     */
    public static void checkVerification() {
        HttpRequest request = RequestFactory.verifyGamotaIdentity();
        request.setCallback(new HttpCallback() {
            @Override
            public void onStart(HttpRequest request) {}

            @Override
            public void onSuccess(HttpRequest request, JSONObject response) {
                // A resultCode other than 200, including a missing one (which defaults to 0), ends
                // the check with no log and no UI.
                if (response.optInt("resultCode", 0) != 200) {
                    return;
                }
                final JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // An is_verify of 1 means nothing is shown. A missing value defaults to 0, so it
                // goes on to look for a page.
                if (data.optInt("is_verify", 0) == 1) {
                    Logger.log("account is verified");
                    return;
                }
                final String verifyUrl = data.optString("verify_url", "");
                if (TextUtils.isEmpty(verifyUrl)) {
                    Logger.log("verify_url is empty");
                    return;
                }
                Logger.log("Show verified dialog");
                String openMethod = data.optString("open_method", "");
                // The match is case-insensitive, so "Browser" also sends the URL to an external
                // app through ACTION_VIEW. Any other value, including a missing one, opens it
                // through UrlOpener.
                if (openMethod.equalsIgnoreCase("browser")) {
                    SdkHost.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(verifyUrl))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // UrlOpener is run through UiHandler.post instead of directly inside the
                    // network callback.
                    UiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UrlOpener.open(SdkHost.getActivity(), verifyUrl);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception error) {}
        });
        // The callback is set before start, so the response always has a handler.
        request.start();
    }

}
