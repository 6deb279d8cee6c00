// Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt here).
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    static Activity activity;

    /**
     * The Cocos2dxActivity that was created last.
     */
    public static Activity getActivity() {
        return activity;
    }
}
