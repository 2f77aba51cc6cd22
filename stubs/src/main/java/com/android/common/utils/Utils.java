// Replacement for the common misc helper: small working version written from its callers.
package com.android.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;

/**
 * Small date, storage and size helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Today's day of the year (1-366).
     */
    public static int getTodayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * External storage path ending with a separator.
     */
    public static String getSdPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * Converts dp to pixels.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
