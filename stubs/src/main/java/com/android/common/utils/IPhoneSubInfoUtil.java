// Replacement for the common phone info helper: small working version written from its callers.
package com.android.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads IMEIs from TelephonyManager.
 */
public class IPhoneSubInfoUtil {

    private IPhoneSubInfoUtil() {
    }

    /**
     * The IMEI of each slot, comma separated; "" when Android refuses or there is none.
     */
    public static String getAllImei(Context context) {
        try {
            if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            int slots = Math.max(1, tm.getPhoneCount());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < slots; i++) {
                String imei;
                try {
                    imei = tm.getImei(i);
                } catch (Throwable e) {
                    imei = null;
                }
                if (imei != null && !imei.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(imei);
                }
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
