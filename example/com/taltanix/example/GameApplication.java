package com.taltanix.example;

import android.app.Application;

import com.taltanix.lib.TaltanixSdk;

import java.util.HashMap;

/**
 * The game's Application, as a Cocos2d-x host writes it: it hands the SDK the build's settings,
 * with the game server's address taken from the "game.server" property of this run.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HashMap buildParams = new HashMap();
        buildParams.put("baseUrl", System.getProperty("game.server", "http://127.0.0.1:8080"));
        buildParams.put("taAppId", "example-ta-app");
        buildParams.put("taServerUrl", "http://127.0.0.1:8080");
        buildParams.put("buglyAppId", "example-bugly-app");
        TaltanixSdk.getInstance().onAppAttach("tianyou_example", "1001", "1.0.0", "6012", buildParams);
        TaltanixSdk.getInstance().initApplication(this);
    }
}
