// Stand-in for the publisher SDK's payment parameters: small working replacement.
package com.eskyfun.sdk;

public class PaymentParam {
    private String productId;
    private String amount;
    private String currencyCode;
    // the cp order number
    private String extra;
    // the fields below are not set by the constructor and stay null
    private String accountId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String originalAmount;
    private String originalCurrencyCode;
    private String token;
    private String transactionId;
    private String payload;
    private String orderId;
    private String isPending;

    public PaymentParam(String productId, String amount, String currencyCode, String orderNumber) {
        this.productId = productId;
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.extra = orderNumber;
    }

    public String getProductId() {
        return productId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getExtra() {
        return extra;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getOriginalCurrencyCode() {
        return originalCurrencyCode;
    }

    public String getToken() {
        return token;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getPayload() {
        return payload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getIsPending() {
        return isPending;
    }
}
