// Stand-in for the OkHttp that the Cocos2d-x engine bundles under org.cocos2dx.okhttp3: a thin
// class handing on to com.squareup.okhttp3:okhttp.
package org.cocos2dx.okhttp3;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
