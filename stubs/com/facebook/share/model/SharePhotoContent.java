// Stand-in for the Facebook SDK's SharePhotoContent: plain stand-in of the share dialog.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent {
    private List<SharePhoto> photos;

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static class Builder {
        private List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is kept here; the Facebook SDK skips it.
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            SharePhotoContent content = new SharePhotoContent();
            content.photos = photos;
            return content;
        }
    }
}
