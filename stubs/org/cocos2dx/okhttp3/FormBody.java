// Stand-in for the OkHttp that the Cocos2d-x engine bundles under org.cocos2dx.okhttp3: a thin
// class handing on to com.squareup.okhttp3:okhttp.
package org.cocos2dx.okhttp3;

public class FormBody extends RequestBody {

    private FormBody(okhttp3.FormBody body) {
        super(body);
    }

    public static class Builder {
        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(builder.build());
        }
    }
}
