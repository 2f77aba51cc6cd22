// Stand-in for an OAID provider: it makes an advertising id for this device locally.
package com.android.common.oaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Supplies an OAID.
 */
public class OaidProvider {

    /**
     * Receives the OAID.
     */
    public interface Callback {
        void onOaid(String oaid);
    }

    private OaidProvider() {
    }

    /**
     * Calls back synchronously with an MD5 of (ANDROID_ID + package + "oaid") formatted like a UUID.
     */
    public static void requestOaid(Context context, Callback callback) {
        if (callback == null) {
            return;
        }
        callback.onOaid(makeOaid(context));
    }

    private static String makeOaid(Context context) {
        String androidId = null;
        String pkg = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            pkg = context.getPackageName();
        } catch (Throwable ignored) {
        }
        String seed = (androidId == null ? "" : androidId) + (pkg == null ? "" : pkg) + "oaid";
        String hex;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            hex = sb.toString();
        } catch (Throwable e) {
            hex = String.format("%032x", (long) seed.hashCode() & 0xffffffffL);
        }
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20, 32);
    }
}
