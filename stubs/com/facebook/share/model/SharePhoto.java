// Stand-in for the Facebook SDK's SharePhoto: plain stand-in of the share dialog.
package com.facebook.share.model;

import android.net.Uri;

public class SharePhoto {
    private Uri imageUrl;

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            SharePhoto photo = new SharePhoto();
            photo.imageUrl = imageUrl;
            return photo;
        }
    }
}
