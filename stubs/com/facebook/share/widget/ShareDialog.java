// Stand-in for the Facebook SDK's ShareDialog: plain stand-in, every share succeeds at once.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private static final String TAG = "ShareDialog";

    private FacebookCallback<Sharer.Result> callback;

    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * Always true here, while the Facebook SDK can return false for content it cannot show.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content, Mode mode) {
        Log.i(TAG, "share link url=" + content.getContentUrl());
        callback.onSuccess(new Sharer.Result());
    }

    public void show(SharePhotoContent content) {
        Log.i(TAG, "share photo url=" + content.getPhotos().get(0).getImageUrl());
        callback.onSuccess(new Sharer.Result());
    }
}
