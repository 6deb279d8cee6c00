/*
 * Installs itself as the process-wide default uncaught exception handler and reports each crash as
 * an "appCrash" game event through the SDK manager. It then passes the crash on to the handler
 * that was installed before it. init() captures that earlier handler, so it must run before any
 * crash reaches uncaughtException.
 */
package com.taltanix.lib;

import android.database.SQLException;
import android.database.sqlite.SQLiteFullException;

import java.io.IOException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    public static CrashHandler getInstance() {
        return CrashHandlerHolder.INSTANCE;
    }

    public void init() {
        // The earlier handler is read before it is replaced, so the chain continues to it after
        // each report.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void reportGameEvent(String err) {
        TaltanixSdk.getInstance().getManager().reportGameEvent("appCrash", err);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The checks run top to bottom and the first match wins. SQLiteFullException is a subclass
        // of android.database.SQLException, so it has to come before the SQLException branch;
        // otherwise a full database would be reported as "SQLException".
        if (e instanceof SQLiteFullException) {
            reportGameEvent("SQLiteFullException");
        } else if (e instanceof OutOfMemoryError) {
            reportGameEvent("OutOfMemoryError");
        } else if (e instanceof NullPointerException) {
            reportGameEvent("NullPointerException");
        } else if (e instanceof ClassCastException) {
            reportGameEvent("ClassCastException");
        } else if (e instanceof StackOverflowError) {
            reportGameEvent("StackOverflowError");
        } else if (e instanceof ArithmeticException) {
            reportGameEvent("ArithmeticException");
        } else if (e instanceof IOException) {
            reportGameEvent("IOException");
        } else if (e instanceof SQLException) {
            reportGameEvent("SQLException");
        } else {
            // Any other throwable is reported by its message text rather than by a type name.
            reportGameEvent(e.getMessage());
        }

        try {
            // Holds the crashing thread for 1500 ms between sending the report and forwarding the
            // crash.
            Thread.sleep(1500);
        } catch (Throwable th) {
            th.printStackTrace();
        }

        mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
    }

    private CrashHandler() {
    }

    /**
     * The JVM initializes this holder class once, on first access from getInstance, so only one
     * instance is ever created.
     */
    private static class CrashHandlerHolder {
        static final CrashHandler INSTANCE = new CrashHandler();
    }
}
