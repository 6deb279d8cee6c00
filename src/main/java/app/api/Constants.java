package app.api;

import java.util.HashMap;

/**
 * The library's settings, set by its caller. "api_url" is the publisher API's address.
 */
public class Constants {
    private static final HashMap<String, String> VALUES = new HashMap<>();

    public static void set(String key, String value) {
        VALUES.put(key, value);
    }

    public static String getString(String key, String defaultValue) {
        String value = VALUES.get(key);
        return value != null ? value : defaultValue;
    }
}
