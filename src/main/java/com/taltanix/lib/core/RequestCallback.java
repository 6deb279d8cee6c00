/*
 * Answer of a request: a result map on success, or a message and numeric code on failure.
 */
package com.taltanix.lib.core;

import java.util.HashMap;

public interface RequestCallback {
    void onSuccess(HashMap data);

    void onFailure(String message, int code);
}
