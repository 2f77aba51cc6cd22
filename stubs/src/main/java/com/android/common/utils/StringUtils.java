// Replacement for the common string helper: small working version written from its callers.
package com.android.common.utils;

/**
 * String checks.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True when s is null or has length 0.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
