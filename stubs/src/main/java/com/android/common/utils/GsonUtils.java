// Replacement for the common Gson helper: small working version written from its callers.
package com.android.common.utils;

import com.google.gson.Gson;

/**
 * Holds one shared Gson instance.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /**
     * Returns the shared Gson.
     */
    public static Gson get() {
        return GSON;
    }
}
