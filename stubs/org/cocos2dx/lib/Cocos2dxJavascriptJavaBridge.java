// Stand-in for the Cocos2d-x engine's JavaScript bridge (no JS engine here): it prints each line
// of JS it is handed.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String value) {
        System.out.println("JS> " + value);
        return 1;
    }
}
