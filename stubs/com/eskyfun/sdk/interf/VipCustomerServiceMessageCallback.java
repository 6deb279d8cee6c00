// Stand-in for the publisher SDK's VIP customer service callback: plain stand-in, no real service here.
package com.eskyfun.sdk.interf;

public interface VipCustomerServiceMessageCallback {
    void onNewMessageComing(int unreadMessageCount);
}
