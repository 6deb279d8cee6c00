/*
 * Success-only callback that carries a result map. Failures never reach it.
 */
package com.taltanix.lib.core;

import java.util.HashMap;

public interface SimpleCallback {
    void onSuccess(HashMap data);
}
