// Stand-in for a device-id service: it makes an id for this device locally.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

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
     * Calls listener synchronously with "SM" + the hex of the MD5-based UUID of (ANDROID_ID + package + fingerprint).
     */
    public static void getQueryID(Context context, String channel, String message, int option,
                                  Listener listener) {
        if (listener == null) {
            return;
        }
        listener.handler(makeId(context));
    }

    private static String makeId(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName() + Build.FINGERPRINT;
        return "SM" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
