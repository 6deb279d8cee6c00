package com.taltanix.lib.core;

import android.app.Application;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app's settings: what the host hands to TaltanixSdk.onAppAttach, the game server's address
 * and the device language.
 */
public class AppConstants {

    public static class Core {
        public static String APP_CHANNEL = "";
        public static String APP_VERSION = "";
        public static String APP_CHANNEL_NAME = "";
        public static String APP_ID = "";
        public static HashMap BUILD_PARAMS = new HashMap();
        // set by JsToJava.onGameLoaded; RequestHelper falls back to APP_VERSION while it is ""
        public static String GAME_VERSION = "";
        public static String APP_LANGUAGE = "";
        public static String DEVICE_TYPE = "android";
        // the game server's address, from the host's buildParams "baseUrl"
        public static String BASE_URL = "";

        private Application application;

        public static Core getInstance() {
            return CoreHolder.instance;
        }

        public void init(Application application) {
            this.application = application;
            APP_LANGUAGE = Locale.getDefault().getLanguage();
            if (BUILD_PARAMS.get("baseUrl") != null) {
                BASE_URL = BUILD_PARAMS.get("baseUrl").toString();
            }
        }

        public Application getApplication() {
            return application;
        }

        /**
         * Fetches the app's config from the game server. The callback gets the config only on
         * success; a failure is only printed.
         */
        public void loadRemoteConfig(final SimpleCallback callback) {
            RequestHelper.createRequest("/member/api/app/config", new HashMap(), new RequestCallback() {
                @Override
                public void onSuccess(HashMap data) {
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(String message, int code) {
                    System.out.println("loadRemoteConfig failed: " + code + " " + message);
                }
            });
        }

        private static final class CoreHolder {
            private static final Core instance = new Core();
        }
    }
}
