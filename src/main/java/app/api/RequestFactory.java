/*
 * Builds an HttpRequest for each server call the app makes, with one static method per endpoint
 * key. Each method collects its arguments into a fresh HashMap of string parameters. It hands that
 * map, with the endpoint key, to newRequest or newRequestAt, which copy every entry into an
 * HttpRequest.Builder and build the request. Only fetchMessageWord goes through newRequestAt with
 * a caller-supplied token; every other method ends in newRequest. The class keeps no state, so its
 * methods need no particular call order.
 */
package app.api;

import com.eskyfun.sdk.PaymentParam;
import com.eskyfun.sdk.network.HttpRequest;
import com.eskyfun.sdk.util.EncryptUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestFactory {
    /**
     * create request
     */
    public static HttpRequest newRequest(String key, HashMap<String, String> param) {

        // Passes an empty string as the builder's first argument, where newRequestAt passes the
        // caller's token; apart from that the two methods work the same way.
        HttpRequest.Builder builder = new HttpRequest.Builder("", key);
        // A null map gives a request carrying only the endpoint key. Entries reach the builder in
        // HashMap iteration order, which is not the order in which they were put.
        if (param != null) {
            for (String p : param.keySet()) {
                builder.addParam(p, param.get(p));
            }
        }
        return builder.build();
    }

    public static HttpRequest newRequestAt(String token, String key, HashMap<String, String> param) {

        // The token goes to the builder unchanged; parameter copying matches newRequest.
        HttpRequest.Builder builder = new HttpRequest.Builder(token, key);
        if (param != null) {
            for (String p : param.keySet()) {
                builder.addParam(p, param.get(p));
            }
        }
        return builder.build();
    }

    public static HttpRequest sendNetAnalysis(String data) {
        HashMap<String, String> params = new HashMap<>();
        // netPing and netTraceroute use the same tracking-customer-event key, so only the
        // trackingCustomerEvent value tells these three kinds of network data apart.
        params.put("trackingCustomerEvent", "netanalysis");
        params.put("data", data);
        return newRequest("tracking-customer-event", params);
    }

    public static HttpRequest fetchMessageWord(String messageWordToken) {
        // The caller's messageWordToken becomes the builder token, and the request carries no
        // parameters.
        return newRequestAt(messageWordToken, "message-word", null);
    }

    public static HttpRequest verifyToken(String accountId, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("token", token);

        return newRequest("token", params);
    }

    public static HttpRequest signIn(String userName, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", userName);
        // The password is passed through EncryptUtil.md5 before it enters the map, so the raw
        // password is never a parameter; signUp and upgradeAccount hash it the same way.
        params.put("password", EncryptUtil.md5(password));

        return newRequest("signin", params);
    }

    public static HttpRequest guestLogin() {
        return newRequest("guest", null);
    }

    public static HttpRequest getUrl(String action) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        // The time is read again on every call as milliseconds since the epoch, written as a
        // decimal string, so two otherwise equal requests still differ in this field.
        params.put("time", "" + System.currentTimeMillis());

        return newRequest("get-url", params);
    }
    public static HttpRequest getVipClub() {
        return newRequest("vip-club", null);
    }

    public static HttpRequest deleteAccount() {
        return newRequest("delete", null);
    }

    public static HttpRequest thirdLogin(String from, String accessToken, String refreshToken, String id, String idToken, String tokenSecret, String tokenExtra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("thirdAccessToken", accessToken);
        params.put("thirdType", from);
        // Optional third-party fields are put only when non-null, so absent values leave their
        // keys out of the map entirely. accessToken and from are put unconditionally, even when
        // they are null.
        if (refreshToken != null) params.put("thirdRefreshToken", refreshToken);
        if (id != null) params.put("thirdId", id);
        if (idToken != null) params.put("thirdIdToken", idToken);
        if (tokenSecret != null) params.put("thirdTokenSecret", tokenSecret);
        Logger.log("thirdExtra: " + tokenExtra);
        if (tokenExtra != null) params.put("thirdExtra", tokenExtra);

        return newRequest("third", params);
    }

    public static HttpRequest requestPasswordReset(String userName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", userName);

        return newRequest("password-reset-request", params);
    }

    public static HttpRequest signUp(String userName, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", userName);
        params.put("password", EncryptUtil.md5(password));

        return newRequest("signup", params);
    }

    public static HttpRequest upgradeAccount(String accountId, String token, String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("token", token);
        params.put("email", email);
        params.put("password", EncryptUtil.md5(password));

        return newRequest("upgrade", params);
    }

    public static HttpRequest trackInstall() {
        HashMap<String, String> params = new HashMap<>();
        // campaignOther is read from Constants, with "error" as the second argument.
        params.put("campaignOther", Constants.getString("campaignOther", "error"));

        return newRequest("tracking-install", params);
    }

    public static HttpRequest trackOpen() {
        return newRequest("tracking-open", null);
    }

    public static HttpRequest trackServer() {
        return newRequest("tracking-server", null);
    }

    public static HttpRequest trackRole() {
        return newRequest("tracking-role", null);
    }

    public static HttpRequest trackOpenServer(int level) {
        HashMap<String, String> params = new HashMap<>();
        // Appending an empty string turns the int into its decimal form, so trackOpenServer(12)
        // sends level=12.
        params.put("level", level + "");
        return newRequest("tracking-open-server", params);
    }

    public static HttpRequest trackCustomerEvent(String customerEvent, Map<String, Object> data) {
        HashMap<String, String> params = new HashMap<>();
        params.put("trackingCustomerEvent", customerEvent);

        // Every entry of data is copied into a JSONObject, which is then serialized into the
        // single data parameter; a map {coins=10} goes out as the string {"coins":10}.
        JSONObject body = new JSONObject();
        // If data is null, keySet throws a NullPointerException that the catch swallows, so data
        // is sent as {}. A JSONException from put, such as one for a NaN value, stops the loop,
        // and only the keys copied before it are kept.
        try {
            for (String key : data.keySet()) {
                body.put(key, data.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("data", body.toString());
        params.put("time", "" + System.currentTimeMillis());

        return newRequest("tracking-customer-event", params);
    }

    public static HttpRequest getOnline() {
        return newRequest("online", null);
    }

    public static HttpRequest requestTppPayment(PaymentParam param) {
        HashMap<String, String> params = new HashMap<>();
        // Each getter's value is put exactly as returned. gamotaPay sends these same nine fields
        // under the same names, differing only in the endpoint key.
        params.put("productId", param.getProductId());
        params.put("extra", param.getExtra());
        params.put("amount", param.getAmount());
        params.put("currencyCode", param.getCurrencyCode());
        params.put("accountId", param.getAccountId());
        params.put("serverId", param.getServerId());
        params.put("serverName", param.getServerName());
        params.put("roleId", param.getRoleId());
        params.put("roleName", param.getRoleName());
        return newRequest("tpp", params);
    }

    public static HttpRequest googlePlayVerify(PaymentParam param, String isFirstVerify) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", param.getProductId());
        params.put("extra", param.getExtra());
        params.put("amount", param.getAmount());
        params.put("currencyCode", param.getCurrencyCode());
        params.put("originalAmount", param.getOriginalAmount());
        params.put("originalCurrencyCode", param.getOriginalCurrencyCode());
        // Several parameter names differ from their getters: receipt comes from getToken,
        // developerPayload from getPayload and tradeId from getOrderId.
        params.put("receipt", param.getToken());
        params.put("transactionId", param.getTransactionId());
        params.put("developerPayload", param.getPayload());
        params.put("accountId", param.getAccountId());
        params.put("serverId", param.getServerId());
        params.put("serverName", param.getServerName());
        params.put("roleId", param.getRoleId());
        params.put("roleName", param.getRoleName());
        params.put("tradeId", param.getOrderId());
        // isFirstVerify comes from the caller as a string and is not taken from param.
        params.put("isFirstVerify", isFirstVerify);
        params.put("isPending", param.getIsPending());
        return newRequest("google-play-verify", params);
    }

    public static HttpRequest getIpc() {
        return newRequest("ipc", null);
    }

    public static HttpRequest logEvent(String orderid, String data, String storeName) {

        // logEvent, logFailure, logSuccess and logConsumption differ only in the event string they
        // pass to tradeTracking.
        return tradeTracking(orderid, "logger", data, storeName);
    }

    ;

    public static HttpRequest logFailure(String orderid, String data, String storeName) {

        return tradeTracking(orderid, "fail", data, storeName);
    }

    ;

    public static HttpRequest logSuccess(String orderid, String data, String storeName) {

        return tradeTracking(orderid, "success", data, storeName);
    }

    ;

    public static HttpRequest logConsumption(String orderid, String data, String storeName) {

        return tradeTracking(orderid, "consumption", data, storeName);
    }

    ;

    public static HttpRequest createTradeId(PaymentParam param, String storeName) {

        HashMap<String, String> params = new HashMap<>();

        // Unlike tpp and google-play-verify, this request carries no account, server or role
        // fields, only the store, product and price data plus a timestamp.
        params.put("storeName", storeName);
        params.put("productId", param.getProductId());
        params.put("amount", param.getAmount());
        params.put("currencyCode", param.getCurrencyCode());
        params.put("extra", param.getExtra());
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("originalAmount", param.getOriginalAmount());
        params.put("originalCurrencyCode", param.getOriginalCurrencyCode());
        return newRequest("trade-id", params);
    }

    ;

    public static HttpRequest tradeTracking(String orderid, String event, String data, String storeName) {

        HashMap<String, String> params = new HashMap<>();

        params.put("storeName", storeName);
        // orderid goes out as tradeId, the same parameter name googlePlayVerify fills from
        // getOrderId, and the event goes out as trackingCustomerEvent.
        params.put("tradeId", orderid);
        params.put("trackingCustomerEvent", event);
        params.put("data", data);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        return newRequest("trade-tracking", params);
    }

    ;

    public static HttpRequest tradeProducts() {

        HashMap<String, String> params = new HashMap<>();

        // The timestamp is the only parameter, so each call builds a request that differs from the
        // last one.
        params.put("time", String.valueOf(System.currentTimeMillis()));

        return newRequest("trade-products", params);
    }

    ;

    public static HttpRequest netPing(String data) {
        HashMap<String, String> params = new HashMap<>();
        // Uses the shared tracking-customer-event key with the net-ping event name; data is passed
        // through as given, with no JSON wrapping.
        params.put("trackingCustomerEvent", "net-ping");
        params.put("data", data);

        return newRequest("tracking-customer-event", params);
    }

    public static HttpRequest netTraceroute(String data) {
        HashMap<String, String> params = new HashMap<>();
        // Works the same way as netPing, except that the event name is net-traceroute.
        params.put("trackingCustomerEvent", "net-traceroute");
        params.put("data", data);

        return newRequest("tracking-customer-event", params);
    }

    public static HttpRequest preActivate(String productId, String receipt) {
        HashMap<String, String> params = new HashMap<>();
        // The product and receipt are put exactly as given, with no account or role context added.
        params.put("productId", productId);
        params.put("receipt", receipt);
        return newRequest("pre-activate", params);
    }

    public static HttpRequest leadCode(String accountId, String leadcode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        // changeLeadCode sends these same two fields and adds the caller's token under the token
        // parameter.
        params.put("leadcode", leadcode);
        return newRequest("lead-code", params);
    }

    public static HttpRequest changeLeadCode(String accountId, String leadcode, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("leadcode", leadcode);
        params.put("token", token);
        return newRequest("lead-code-change", params);
    }

    public static HttpRequest bindThirdAccount(String accountId, String tokenKey, String thirdId,
                                               String thirdTokenSecret, String thirdAccessToken, String thirdType) {
        HashMap<String, String> params = new HashMap<>();
        // All six arguments are put unconditionally. Unlike in thirdLogin, a null thirdId or
        // thirdTokenSecret still goes into the map as a null value, and tokenKey is sent as token.
        params.put("accountId", accountId);
        params.put("thirdAccessToken", thirdAccessToken);
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        params.put("thirdTokenSecret", thirdTokenSecret);
        params.put("token", tokenKey);
        return newRequest("third-bind", params);
    }

    public static HttpRequest verifyGamotaIdentity() {
        // No parameters are added, so the request carries only its endpoint key.
        return newRequest("gamota-identity-verify", null);
    }

    public static HttpRequest gamotaPay(PaymentParam param) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", param.getProductId());
        params.put("extra", param.getExtra());
        params.put("amount", param.getAmount());
        params.put("currencyCode", param.getCurrencyCode());
        params.put("accountId", param.getAccountId());
        params.put("serverId", param.getServerId());
        params.put("serverName", param.getServerName());
        params.put("roleId", param.getRoleId());
        params.put("roleName", param.getRoleName());
        return newRequest("gamota-pay", params);
    }

}
