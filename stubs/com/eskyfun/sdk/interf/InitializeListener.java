// Stand-in for the publisher SDK's init listener: plain stand-in, no real service here.
package com.eskyfun.sdk.interf;

public interface InitializeListener {
    void onInitializeSuccess();

    void onInitializeFailure(String reason);
}
