/*
 * Login outcome callbacks: success with an info map, failure with a message, or cancellation.
 */
package com.taltanix.lib.core;

import java.util.HashMap;

public interface LoginResultListener {
    void loginSuccess(HashMap info);

    void loginFailed(String msg);

    void loginCancel();
}
