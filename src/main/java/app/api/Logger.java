/*
 * Writes every message to Android's log at info level under the tag "app.api".
 */
package app.api;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.i("app.api", msg);
    }
}
