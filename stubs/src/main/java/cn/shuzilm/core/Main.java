// Stand-in for a device-id service: it makes an id for this device locally.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Entry point of the device-id service.
 */
public class Main {

    private Main() {
    }

    /**
     * Nothing to set up in this stand-in.
     */
    public static void init(Context context, String appKey) {
    }

    /**
     * Calls listener synchronously with "SM" + hex MD5 of (ANDROID_ID + package + fingerprint).
     */
    public static void getQueryID(Context context, String channel, String message, int option,
                                  Listener listener) {
        if (listener == null) {
            return;
        }
        listener.handler(makeId(context));
    }

    private static String makeId(Context context) {
        String androidId = null;
        String pkg = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            pkg = context.getPackageName();
        } catch (Throwable ignored) {
        }
        String seed = nz(androidId) + nz(pkg) + nz(Build.FINGERPRINT);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("SM");
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "SM" + Integer.toHexString(seed.hashCode());
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
