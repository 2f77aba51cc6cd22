// Replacement for the common ROM helper: small working version written from its callers.
package com.android.common.utils;

import android.os.Build;

/**
 * Describes the system ROM.
 */
public class RomUtil {

    private RomUtil() {
    }

    /**
     * ROM name and version of this device.
     */
    public static RomInfo getRomInfo() {
        return new RomInfo(Build.MANUFACTURER, Build.DISPLAY);
    }

    /**
     * ROM name (Build.MANUFACTURER) and version (Build.DISPLAY).
     */
    public static class RomInfo {

        private final String name;
        private final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }
    }
}
