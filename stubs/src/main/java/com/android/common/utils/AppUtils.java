// Replacement for the common app helper: small working version written from its callers.
package com.android.common.utils;

import android.app.Application;

/**
 * Access to the running Application.
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * The running Application from ActivityThread.currentApplication(); null if it fails.
     */
    public static Application getApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication")
                    .invoke(null);
            return (Application) app;
        } catch (Throwable e) {
            return null;
        }
    }
}
