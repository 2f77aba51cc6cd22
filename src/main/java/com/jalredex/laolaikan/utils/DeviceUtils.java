/*
 * Reads one fact about the device, the app, the network or the location in each static method,
 * with no shared state beyond the NONE constant. Apart from getChannel, each body sits in a try
 * that catches Throwable, so a refused permission, a missing system service or a null service
 * turns into that method's fallback value. Methods with a type argument pick one of two values
 * from the same source; any selector other than 1 or 2 falls through to the fallback. The four
 * telephony readers share the private helper, which has no try of its own and is only called from
 * inside their tries.
 */
package com.jalredex.laolaikan.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityManager;

import com.jalredex.laolaikan.BuildConfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 设备信息工具类
 * <p>
 * Every method asks Android directly and never throws: where Android refuses, the permission is
 * missing or there is no value, it returns "-1", "" or 0 as documented on the method.
 */
public class DeviceUtils {

    /**
     * The "-1" fallback for the string readers; others such as getAndroidId, getImsi and getSim
     * fall back to "" instead, so callers must check for the matching value.
     */
    private static final String NONE = "-1";

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private DeviceUtils() {

    }

    /**
     * 开机时间: wall-clock millis at boot.
     */
    public static long getBootTime() {
        try {
            // Subtracts the time since boot, sleep included, from the current wall clock. For
            // example, 1,000,000 minus 400,000 gives 600,000. Two clocks are read one after the
            // other, so repeated calls can differ by a few milliseconds.
            return System.currentTimeMillis() - SystemClock.elapsedRealtime();
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 屏幕密度, e.g. "2.75"; "" on failure.
     */
    public static String getDeviceDensity(Context context) {
        try {
            // The float scale factor is turned into a string; for example, 3.0f gives "3.0".
            return String.valueOf(context.getResources().getDisplayMetrics().density);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * type 1: screen width in px, type 2: screen height in px; 0 otherwise or on failure.
     */
    public static int getDeviceInfo(Context context, int type) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (type == 1) {
                return dm.widthPixels;
            } else if (type == 2) {
                return dm.heightPixels;
            }
        } catch (Throwable e) {

        }
        return 0;
    }

    /**
     * 是否打开了USB调试: 1 on, 0 off or unknown.
     */
    public static int mobileOpenADBDebugger(Context context) {
        try {
            // A missing setting reads as 0, and any positive value is reported as 1.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0 ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Settings.Secure ANDROID_ID; "" when none.
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null from the settings provider becomes "", so callers never receive null.
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 应用安装时间 (millis); 0 on failure.
     */
    public static long getInstallTime(Context context) {
        try {
            // Flag 0 is enough because only the timestamp fields are read; a NameNotFoundException
            // is caught and gives 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 应用最后更新时间 (millis); 0 on failure.
     */
    public static long getLastUpdateTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 电量百分比 (0-100); 0 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        try {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (bm != null) {
                // Only readings from 1 to 100 are accepted here. Any other value, including a real
                // 0% reading or the minimum integer that devices without the property return,
                // moves on to the broadcast below.
                int level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                if (level > 0 && level <= 100) {
                    return level;
                }
            }
        } catch (Throwable e) {

        }
        try {
            // Registering with a null receiver only returns the last sticky battery broadcast;
            // nothing stays registered.
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Scales level to a whole percentage with integer division; for example, level
                    // 45 with scale 50 gives 90, and level 2 with scale 3 gives 66.
                    return level * 100 / scale;
                }
            }
        } catch (Throwable e) {

        }
        return 0;
    }

    /**
     * 渠道号: the build flavor.
     */
    public static String getChannel(Context context) {
        // The value is fixed at build time by the product flavor, so it is the same on every
        // device.
        return BuildConfig.FLAVOR;
    }

    /**
     * IMSI; "" when refused or none.
     */
    public static String getImsi(Context context) {
        try {
            // Reading the subscriber id needs phone-state permission, and recent Android versions
            // refuse it to ordinary apps; the resulting SecurityException lands in the catch and
            // gives "".
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 无障碍服务是否开启: 1 on, 0 off or unknown.
     */
    public static int isAccessibility(Context context) {
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // isEnabled is true when at least one accessibility service is running.
            return am != null && am.isEnabled() ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 是否在充电: 1 when plugged in, 0 otherwise or unknown.
     */
    public static int mobileIsCharge(Context context) {
        try {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // EXTRA_PLUGGED is 0 when running on battery, so any nonzero source, whether AC, USB
            // or wireless, reports 1.
            if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
                return 1;
            }
        } catch (Throwable e) {

        }
        return 0;
    }

    /**
     * 定位服务是否开启: 1 when the GPS or network provider is enabled, else 0.
     */
    public static int isLocation(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either provider is enough to report 1; other providers are not checked.
            if (lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                return 1;
            }
        } catch (Throwable e) {

        }
        return 0;
    }

    /**
     * 1 when the package com.tencent.mm is installed, 0 when not installed or unknown.
     */
    public static int isWXAvailable(Context context) {
        try {
            // A package that is not installed throws NameNotFoundException, which gives 0. On
            // Android 11 and later, a package this app has not declared as visible throws the same
            // way.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return 1;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * 系统语言, language-country in lower case, e.g. "zh-cn"; "" on failure.
     */
    public static String getLanguage(Context context) {
        try {
            Locale locale;
            // From Android N the first locale of the user's list is used; older versions have only
            // the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            if (locale == null) {
                locale = Locale.getDefault();
            }
            String language = locale.getLanguage();
            String country = locale.getCountry();
            // For example, zh_CN gives "zh-CN", and a locale without a country gives only the
            // language, such as "en".
            String value = TextUtils.isEmpty(country) ? language : language + "-" + country;
            // Locale.ROOT keeps the lower-casing free of language-specific rules such as the
            // Turkish dotless i.
            return value.toLowerCase(Locale.ROOT);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * type 1: latitude, type 2: longitude of the newest last-known fix over the enabled providers;
     * "-1" when there is none or Android refuses.
     */
    public static String getLocation(Context context, int type) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return NONE;
            }
            Location best = null;
            // Only providers that are currently enabled are asked for a last fix.
            List<String> providers = lm.getProviders(true);
            for (String provider : providers) {
                try {
                    // Each provider has its own try, so one that refuses does not discard fixes
                    // already found from the others.
                    Location location = lm.getLastKnownLocation(provider);
                    // The fix with the newest timestamp wins; for example, gps at time 100 and
                    // network at time 200 give the network fix.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                } catch (Throwable e) {

                }
            }
            if (best == null) {
                return NONE;
            }
            if (type == 1) {
                return String.valueOf(best.getLatitude());
            } else if (type == 2) {
                return String.valueOf(best.getLongitude());
            }
        } catch (Throwable e) {

        }
        return NONE;
    }

    /**
     * 是否使用动态壁纸: 1 when a live wallpaper is set, else 0.
     */
    public static int setLiveWallEnable(Context context) {
        try {
            return WallpaperManager.getInstance(context).getWallpaperInfo() != null ? 1 : 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * wlan0 hardware address as "aa:bb:cc:dd:ee:ff"; "-1" when none.
     */
    public static String getMac(Context context) {
        try {
            // Goes through every network interface, but only the one named wlan0 is read; if none
            // matches, the result is NONE.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] address = ni.getHardwareAddress();
                // A null or empty address returns at once instead of looking any further.
                if (address == null || address.length == 0) {
                    return NONE;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff makes the byte unsigned, and %02x pads it to two digits;
                    // for example, -1 gives "ff" and 10 gives "0a".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Throwable e) {

        }
        return NONE;
    }

    /**
     * 网络类型: "wifi", "mobile", or "-1" when not connected or unknown.
     */
    public static String getNetWorkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return NONE;
            }
            // From Android M the capabilities of the active network decide. Wi-Fi is tested first,
            // so a network with both transports reports "wifi", and any other transport gives
            // NONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
                if (caps == null) {
                    return NONE;
                }
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return "wifi";
                }
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return "mobile";
                }
                return NONE;
            }
            // Before Android M the older NetworkInfo is used; a network that is not connected, or
            // is of another type, gives NONE.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
        } catch (Throwable e) {

        }
        return NONE;
    }

    /**
     * 设备序列号; "-1" when refused or none.
     */
    public static String getSerialNumber() {
        try {
            String serial;
            // From Android O getSerial needs phone-state permission and is refused to ordinary
            // apps on recent versions; the exception gives NONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            return TextUtils.isEmpty(serial) ? NONE : serial;
        } catch (Throwable e) {
            return NONE;
        }
    }

    /**
     * SIM 卡序列号 (ICCID); "" when refused or none.
     */
    public static String getSim(Context context) {
        try {
            // The SIM serial needs the same phone-state access as the IMSI; when refused, the
            // catch returns "".
            String sim = telephony(context).getSimSerialNumber();
            return sim == null ? "" : sim;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * TelephonyManager.getSimState(); 0 (SIM_STATE_UNKNOWN) on failure.
     */
    public static int mobileSimState(Context context) {
        try {
            // The raw SIM_STATE constant is passed through as it is, without mapping.
            return telephony(context).getSimState();
        } catch (Throwable e) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }

    /**
     * type 1: BSSID, type 2: SSID without quotes, of the current Wi-Fi; "-1" when not connected,
     * refused (Android then reports a placeholder) or unknown type.
     */
    public static String getWifiInfo(Context context, int type) {
        try {
            // The WifiManager is fetched from the application context when there is one, which
            // keeps an activity from being held by the service on older Android versions.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info == null) {
                return NONE;
            }
            if (type == 1) {
                String bssid = info.getBSSID();
                // An empty BSSID and this fixed address are both treated as having no value.
                if (TextUtils.isEmpty(bssid) || "02:00:00:00:00:00".equals(bssid)) {
                    return NONE;
                }
                return bssid;
            } else if (type == 2) {
                String ssid = info.getSSID();
                if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                    return NONE;
                }
                // Android wraps SSIDs that decode as text in double quotes, and these are
                // stripped; for example, "\"Home\"" becomes Home, while unquoted hex SSIDs pass
                // through unchanged.
                if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                // A bare pair of quotes becomes empty after stripping and is reported as NONE.
                return TextUtils.isEmpty(ssid) ? NONE : ssid;
            }
        } catch (Throwable e) {

        }
        return NONE;
    }

    /**
     * 是否使用了代理: 1 when the http.proxyHost system property is set, else 0.
     */
    public static int mobileNetProxyUsed(Context context) {
        try {
            return TextUtils.isEmpty(System.getProperty("http.proxyHost")) ? 0 : 1;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * SIM 运营商 (MCC+MNC); "" when none.
     */
    public static String mobileSimOperator(Context context) {
        try {
            // A null operator string becomes "", the same as when there is no SIM.
            String operator = telephony(context).getSimOperator();
            return operator == null ? "" : operator;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * getSystemService can return null on devices without telephony; the caller then throws a
     * NullPointerException inside its own try and returns its fallback.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
