// Stand-in for the publisher SDK's payment listener: plain stand-in, no real service here.
package com.eskyfun.sdk.interf;

public interface PaymentListener {
    void paymentStart(String orderId);

    void paymentSuccess(String orderId);

    void paymentFailed(String error);

    void otherPaymentFinish();

    void setupHelperFailed(String error);
}
