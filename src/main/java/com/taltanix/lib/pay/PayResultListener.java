package com.taltanix.lib.pay;

/**
 * Payment result for the game. payComplete does nothing unless a listener overrides it.
 */
public abstract class PayResultListener {
    public abstract void paySuccess(String msg);

    public abstract void payFailed(String msg);

    public void payComplete(String msg) {
    }
}
