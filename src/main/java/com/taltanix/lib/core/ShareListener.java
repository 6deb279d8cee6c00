/*
 * Share outcome callbacks: success, failure with a message, or cancellation.
 */
package com.taltanix.lib.core;

public interface ShareListener {
    void shareSuccess();

    void shareError(String msg);

    void shareCancel();
}
