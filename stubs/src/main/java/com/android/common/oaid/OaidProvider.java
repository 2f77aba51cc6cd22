// Stand-in for an OAID provider: it makes an advertising id for this device locally.
package com.android.common.oaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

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
     * Calls back synchronously with the MD5-based UUID of (ANDROID_ID + package + "oaid").
     */
    public static void requestOaid(Context context, Callback callback) {
        if (callback == null) {
            return;
        }
        callback.onOaid(makeOaid(context));
    }

    private static String makeOaid(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName() + "oaid";
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
