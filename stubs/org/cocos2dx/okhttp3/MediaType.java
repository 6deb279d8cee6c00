// Stand-in for the OkHttp that the Cocos2d-x engine bundles under org.cocos2dx.okhttp3: a thin
// class handing on to com.squareup.okhttp3:okhttp.
package org.cocos2dx.okhttp3;

public class MediaType {
    final okhttp3.MediaType mediaType;

    private MediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static MediaType parse(String string) {
        return new MediaType(okhttp3.MediaType.parse(string));
    }
}
