// Stand-in for the publisher SDK's account listener: plain stand-in, no real service here.
package com.eskyfun.sdk.interf;

public interface AccountListener {
    void didLoginSuccess(String accountId, String token);

    void didLogout();

    void didBindSuccess(String accountId, String token);

    void didAccountDeleted(String accountId);
}
