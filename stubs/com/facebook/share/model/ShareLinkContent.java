// Stand-in for the Facebook SDK's ShareLinkContent: plain stand-in of the share dialog.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private Uri contentUrl;

    public Uri getContentUrl() {
        return contentUrl;
    }

    /**
     * Unlike the Facebook SDK's builder, which also takes a hashtag and other share fields, this
     * one keeps only the content URL.
     */
    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            ShareLinkContent content = new ShareLinkContent();
            content.contentUrl = contentUrl;
            return content;
        }
    }
}
