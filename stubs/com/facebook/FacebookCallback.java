// Stand-in for the Facebook SDK's FacebookCallback: plain stand-in of the share dialog.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
