/*
 * Keeps device, app and user attributes in two tiers: static fields of MemCache for this process
 * and a private SharedPreferences file for later launches. init, given a Context, queries
 * DeviceUtils, Build and BuildConfig and writes each result into MemCache and, for most keys, into
 * preferences. It must run first, because getPreferences needs the Context it stores. Getters then
 * read MemCache, fall back to the stored value and finally to a live query or fixed default,
 * treating empty strings, "-1" or 0 as not set. Every write uses commit, so each one reaches disk
 * before the call returns.
 */
package com.jalredex.laolaikan.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.common.utils.IPhoneSubInfoUtil;
import com.android.common.utils.RomUtil;
import com.android.common.utils.StringUtils;
import com.android.common.utils.Utils;
import com.jalredex.laolaikan.BuildConfig;
import com.jalredex.laolaikan.utils.DeviceUtils;

public class SharePManager {

    private static SharePManager instance;

    /**
     * Locks on InitManager.class rather than this class, so it shares one monitor with
     * InitManager.getInstance; the double check otherwise works the same way.
     */
    public static SharePManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new SharePManager();
                }
            }
        }
        return instance;
    }


    /**
     * Not idempotent: setFirstopen adds one to the stored count on every call, so calling init
     * twice in one process adds 2. InitManager.getShumengID later relies on the channel set at the
     * end of this method.
     */
    public void init(Context context) {
        // Kept statically for getPreferences and for the getters whose fallback queries
        // DeviceUtils.
        SharePManager.context = context;
        setVersionCode(BuildConfig.VERSION_CODE);
        setVersionName(BuildConfig.VERSION_NAME);
        setOsVersion();
        setMobilebrand();
        setMobilemodel();
        setAndroidid(context);
        setAppinstalltime(context);
        setAppupdatetime(context);
        setBoottime(DeviceUtils.getBootTime());
        setDedensity(DeviceUtils.getDeviceDensity(context));
        setDeheight(DeviceUtils.getDeviceInfo(context, 2));
        setElectric();
        setDewidth(DeviceUtils.getDeviceInfo(context, 1));
        setEnableadb(DeviceUtils.mobileOpenADBDebugger(context));
        setFirstopen();
        setImei(context);
        setImsi(context);
        setIsaccessibility(context);
        setIscharging(context);
        setIslocation(context);
        setIswx(context);
        setLanguage(context);
        setLatitude(context);
        setLivewall(context);
        setLongitude(context);
        setMac(context);
        setNetwork(context);
        setOsrom();
        setManufacturer();
        setSerial();
        setSim(context);
        setSimstatus(context);
        setWifimac(context);
        setWifiname(context);
        setWifiproxy(context);
        setChannel(context);
    }

    /**
     * Name of the private preferences file; changing it makes every value stored under the old
     * name unreachable.
     */
    private static final String SHARE_DB = "laolaikandaziban_db";
    /**
     * Created on the first getPreferences call and reused for the rest of the process.
     */
    private static SharedPreferences preferences;

    private static Context context;

    public String getUserPic() {
        return getPreferences().getString("SP_URL_USERPIC", "");
    }

    public void setUserPic(String userPic) {
        getPreferences().edit().putString("SP_URL_USERPIC", userPic).commit();
    }

    public String getDomain() {
        return getPreferences().getString("sp_app_business_domain", "");
    }

    // 资讯页字号
    public int getTextZoom() {
        // Returns 100 when no zoom was ever stored.
        return getPreferences().getInt("text_zoom", 100);
    }

    public void setTextZoom(int textZoom) {
        getPreferences().edit().putInt("text_zoom", textZoom).commit();
    }

    // 是否同意隐私政策
    public boolean isAgreePrivacy() {
        // Defaults to false, so privacy counts as not agreed until setAgreePrivacy(true) is
        // called.
        return getPreferences().getBoolean("AGREE_PRIVACY", false);
    }

    public void setAgreePrivacy(boolean value) {
        getPreferences().edit().putBoolean("AGREE_PRIVACY", value).commit();
    }

    // token
    public String getToken() {
        return getPreferences().getString("token", "");
    }

    public void saveToken(String token) {
        getPreferences().edit().putString("token", token).commit();
    }

    /**
     * Has a side effect: the first call on a new day stores today's number and returns true, so a
     * second call that day returns false. Example: stored 45, today 46, so it stores 46 and
     * returns true; the next call returns false.
     */
    public boolean isNewDay() {
        int day_of_year = getPreferences().getInt("day_of_year", 0);
        int todayOfYear = Utils.getTodayOfYear();
        if (day_of_year != todayOfYear) {
            getPreferences().edit().putInt("day_of_year", todayOfYear).commit();
            return true;
        }
        return false;
    }

    /**
     * Memory first, then the stored "equipmentid"; the fallback default is the same empty string,
     * so with nothing stored the result is empty.
     */
    public String getUserId() {
        String equipmentid = MemCache.equipmentid;
        if (StringUtils.isEmpty(equipmentid)) {
            return getPreferences().getString("equipmentid", equipmentid);
        }
        return equipmentid;
    }

    /**
     * 设置用户userId
     *
     * @param userId
     */
    public void setUserId(String userId) {
        // Writes both tiers, so later getUserId calls are answered from memory.
        MemCache.equipmentid = userId;
        getPreferences().edit().putString("equipmentid", MemCache.equipmentid).commit();
    }

    public String getChannel() {
        String acschannel = MemCache.acs_channel;
        if (StringUtils.isEmpty(acschannel)) {
            // With nothing in memory or storage, the channel is read from DeviceUtils on each
            // call.
            return getPreferences().getString("acs_channel", DeviceUtils.getChannel(context));
        }
        return acschannel;
    }

    private void setChannel(Context context) {
        MemCache.acs_channel = DeviceUtils.getChannel(context);
        getPreferences().edit().putString("acs_channel", MemCache.acs_channel).commit();
    }

    /**
     * setSMID stores only to preferences and never fills MemCache.smid, so the stored "smid" key
     * normally answers.
     */
    public String getSMID() {
        String shumengId = MemCache.smid;
        if (StringUtils.isEmpty(shumengId)) {
            return getPreferences().getString("smid", shumengId);
        }
        return shumengId;
    }

    public void setSMID(String smId) {
        // Write-once: once any ID is stored, later IDs are ignored, so the first one reported
        // survives restarts.
        if (!StringUtils.isEmpty(getSMID())) return;
        getPreferences().edit().putString("smid", smId).commit();
    }


    public int getWifiproxy() {
        return MemCache.wifiproxy;
    }

    private void setWifiproxy(Context context) {
        // Memory only and never persisted, so the flag is queried fresh on each launch.
        MemCache.wifiproxy = DeviceUtils.mobileNetProxyUsed(context);
    }

    public String getWifiname() {
        String wifiname = MemCache.wifiname;
        // "-1" is treated like empty and sends the read to preferences, which hold whatever
        // setWifiname last committed.
        if (StringUtils.isEmpty(wifiname) || wifiname.equals("-1")) {
            return getPreferences().getString("wifiname", MemCache.wifiname);
        }
        return wifiname;
    }

    private void setWifiname(Context context) {
        // Index 2 selects the network name; setWifimac passes 1 for the MAC.
        MemCache.wifiname = DeviceUtils.getWifiInfo(context, 2);
        getPreferences().edit().putString("wifiname", MemCache.wifiname).commit();
    }

    public String getWifimac() {
        String wifimac = MemCache.wifimac;
        if (StringUtils.isEmpty(wifimac) || wifimac.equals("-1")) {
            return getPreferences().getString("wifimac", MemCache.wifimac);
        }
        return wifimac;
    }

    private void setWifimac(Context context) {
        MemCache.wifimac = DeviceUtils.getWifiInfo(context, 1);
        getPreferences().edit().putString("wifimac", MemCache.wifimac).commit();
    }

    public int getSimstatus() {
        return MemCache.simstatus;
    }

    private void setSimstatus(Context context) {
        // Kept in memory only, like the proxy and charging flags.
        MemCache.simstatus = DeviceUtils.mobileSimState(context);
    }

    public String getSim() {
        String sim = MemCache.sim;
        if (StringUtils.isEmpty(sim)) {
            return getPreferences().getString("sim", MemCache.sim);
        }
        return sim;
    }

    private void setSim(Context context) {
        MemCache.sim = DeviceUtils.getSim(context);
        getPreferences().edit().putString("sim", MemCache.sim).commit();
    }

    public String getSerial() {
        String serial = MemCache.serial;
        if (StringUtils.isEmpty(serial)) {
            // "-1" marks that no serial is known; setSerial never stores an empty value, so an
            // empty lookup leaves any older stored serial in place.
            return getPreferences().getString("serial", "-1");
        }
        return serial;
    }

    private void setSerial() {
        MemCache.serial = DeviceUtils.getSerialNumber();
        if (!StringUtils.isEmpty(MemCache.serial))
            getPreferences().edit().putString("serial", MemCache.serial).commit();
    }

    public String getManufacturer() {
        String manufacturer = MemCache.manufacturer;
        if (StringUtils.isEmpty(manufacturer)) {
            // Build.MANUFACTURER doubles as the default when neither tier has a value.
            return getPreferences().getString("manufacturer", Build.MANUFACTURER);
        }
        return manufacturer;
    }

    private void setManufacturer() {
        MemCache.manufacturer = Build.MANUFACTURER;
        if (!StringUtils.isEmpty(MemCache.manufacturer))
            getPreferences().edit().putString("manufacturer", MemCache.manufacturer).commit();
    }

    public String getOsrom() {
        if (!StringUtils.isEmpty(MemCache.osrom)) {
            return MemCache.osrom;
        } else {
            return getPreferences().getString("osrom", "");
        }
    }

    private void setOsrom() {
        // Looked up only when neither tier holds a ROM string; an empty result is stored as empty,
        // so the lookup is retried on the next init.
        if (StringUtils.isEmpty(getOsrom())) {
            RomUtil.RomInfo romInfo = RomUtil.getRomInfo();
            String rv = "";
            if (romInfo != null) {
                // Name and version are joined with no separator: name A and version 12 give A12; a
                // null RomInfo leaves the empty string.
                rv = romInfo.getName() + romInfo.getVersion();
            }
            MemCache.osrom = rv;
            getPreferences().edit().putString("osrom", MemCache.osrom).commit();
        }
    }

    public String getNetwork() {
        // Not persisted: with nothing in memory, the network type is queried live.
        if (StringUtils.isEmpty(MemCache.network)) {
            return DeviceUtils.getNetWorkType(context);
        } else {
            return MemCache.network;
        }
    }

    private void setNetwork(Context context) {
        MemCache.network = DeviceUtils.getNetWorkType(context);
    }

    public String getOAID() {
        if (!StringUtils.isEmpty(MemCache.oaid)) {
            return MemCache.oaid;
        } else {
            return getPreferences().getString("oaid", "");
        }
    }

    public void setOAID(String oaid) {
        // Write-once like setSMID; it also leaves MemCache.oaid unchanged, so getOAID answers from
        // preferences.
        if (!StringUtils.isEmpty(getOAID())) return;
        getPreferences().edit().putString("oaid", oaid).commit();
    }

    public String getMac() {
        String macP = MemCache.mac;
        if (TextUtils.isEmpty(macP)) {
            // "-1" is the no-MAC default that setMac tests for.
            return getPreferences().getString("mac", "-1");
        }
        return macP;
    }

    private void setMac(Context context) {
        // Queries only while nothing usable is stored; once a MAC is stored, MemCache.mac stays
        // empty and getMac reads preferences instead.
        if (StringUtils.isEmpty(getMac()) || getMac().equals("-1")) {
            MemCache.mac = DeviceUtils.getMac(context);
            getPreferences().edit().putString("mac", MemCache.mac).commit();
        }
    }

    public String getLongitude() {
        if (StringUtils.isEmpty(MemCache.longitude)) {
            // Gives "-1" when no coordinate was ever stored; setLongitude stores whatever
            // DeviceUtils returned, even an empty string.
            return getPreferences().getString("longitude", "-1");
        } else {
            return MemCache.longitude;
        }
    }

    private void setLongitude(Context context) {
        // Index 2 yields the longitude; setLatitude passes 1.
        MemCache.longitude = DeviceUtils.getLocation(context, 2);
        getPreferences().edit().putString("longitude", MemCache.longitude).commit();
    }

    public int getLivewall() {
        // Reads memory only, although setLivewall also stores the value.
        return MemCache.livewall;
    }

    private void setLivewall(Context context) {
        MemCache.livewall = DeviceUtils.setLiveWallEnable(context);
        getPreferences().edit().putInt("livewall", MemCache.livewall).commit();
    }

    public String getLatitude() {
        if (StringUtils.isEmpty(MemCache.latitude)) {
            return getPreferences().getString("latitude", "-1");
        } else {
            return MemCache.latitude;
        }
    }

    private void setLatitude(Context context) {
        MemCache.latitude = DeviceUtils.getLocation(context, 1);
        getPreferences().edit().putString("latitude", MemCache.latitude).commit();
    }

    public String getLanguage() {
        String language = MemCache.language;
        if (StringUtils.isEmpty(language)) {
            // "zh-cn" is the fallback when no language was ever stored.
            return getPreferences().getString("language", "zh-cn");
        }
        return language;
    }

    private void setLanguage(Context context) {
        MemCache.language = DeviceUtils.getLanguage(context);
        getPreferences().edit().putString("language", MemCache.language).commit();
    }

    public int getIswx() {
        return MemCache.iswx;
    }

    private void setIswx(Context context) {
        MemCache.iswx = DeviceUtils.isWXAvailable(context);
    }

    public int getIslocation() {
        // Reads memory only, although setIslocation also stores the value.
        return MemCache.islocation;
    }

    private void setIslocation(Context context) {
        MemCache.islocation = DeviceUtils.isLocation(context);
        getPreferences().edit().putInt("islocation", MemCache.islocation).commit();
    }

    public int getIscharging() {
        return MemCache.ischarging;
    }

    private void setIscharging(Context context) {
        MemCache.ischarging = DeviceUtils.mobileIsCharge(context);
    }

    public int getIsaccessibility() {
        int isaccessibility = MemCache.isaccessibility;
        // A 0 in memory counts as not set and sends the read to preferences, where -1 means never
        // stored; a real 0 from DeviceUtils is stored, so it still comes back as 0.
        if (isaccessibility == 0) {
            return getPreferences().getInt("isaccessibility", -1);
        }
        return isaccessibility;
    }

    private void setIsaccessibility(Context context) {
        MemCache.isaccessibility = DeviceUtils.isAccessibility(context);
        getPreferences().edit().putInt("isaccessibility", MemCache.isaccessibility).commit();
    }

    public String getImsi() {
        String imsi = MemCache.imsi;
        if (StringUtils.isEmpty(imsi) || imsi == "-1") {
            return getPreferences().getString("imsi", "-1");
        } else {
            return imsi;
        }
    }

    private void setImsi(Context context) {
        // Looks up only on the "-1" sentinel, which getImsi also returns when nothing is stored,
        // so a found IMSI is fetched once and then kept.
        if (!"-1".equals(getImsi())) return;
        String imsi = DeviceUtils.getImsi(context);
        // An empty lookup is stored as "-1", so a later init looks it up again.
        MemCache.imsi = StringUtils.isEmpty(imsi) ? "-1" : imsi;
        getPreferences().edit().putString("imsi", MemCache.imsi).commit();
    }

    public String getImei() {
        String imei = MemCache.imei;
        if (StringUtils.isEmpty(imei) || imei == "-1") {
            return getPreferences().getString("imei", "-1");
        } else {
            return imei;
        }
    }

    private void setImei(Context context) {
        if (!"-1".equals(getImei())) return;
        // IPhoneSubInfoUtil.getAllImei supplies the value; an empty result is stored as "-1" just
        // as for IMSI, so the lookup repeats on the next init.
        String imei = IPhoneSubInfoUtil.getAllImei(context);
        MemCache.imei = StringUtils.isEmpty(imei) ? "-1" : imei;
        getPreferences().edit().putString("imei", MemCache.imei).commit();
    }


    private void setFirstopen() {
        // Reads the current count, adds one and stores it. Example: a first launch reads 0 and
        // stores 1; a launch with 2 stored stores 3; a second init in the same process starts from
        // the in-memory 3 and stores 4.
        MemCache.firstopen = getFirstopen();
        MemCache.firstopen++;
        getPreferences().edit().putInt("firstopen", MemCache.firstopen).commit();
    }

    public int getFirstopen() {
        // A nonzero in-memory count wins; otherwise the stored count, or 0 if none.
        if (MemCache.firstopen != 0)
            return MemCache.firstopen;
        return getPreferences().getInt("firstopen", 0);
    }

    public int getEnableadb() {
        int enableadb = MemCache.enableadb;
        if (enableadb == 0) {
            // A 0 in memory falls back to storage and then to a live ADB check.
            return getPreferences().getInt("enableadb", DeviceUtils.mobileOpenADBDebugger(context));
        } else {
            return enableadb;
        }
    }

    private void setEnableadb(int enableadb) {
        MemCache.enableadb = enableadb;
        getPreferences().edit().putInt("enableadb", MemCache.enableadb).commit();
    }

    public int getDewidth() {
        int dewidth = MemCache.dewidth;
        if (dewidth == 0) {
            // Index 1 gives the width, the same index init passes; setDeheight gets index 2.
            return getPreferences().getInt("dewidth", DeviceUtils.getDeviceInfo(context, 1));
        } else {
            return dewidth;
        }
    }

    private void setDewidth(int dewidth) {
        MemCache.dewidth = dewidth;
        getPreferences().edit().putInt("dewidth", dewidth).commit();
    }

    public int getElectric() {
        if (MemCache.electric == 0) {
            // Battery level is never stored; a cached 0 triggers a live reading.
            return DeviceUtils.getBatteryLevel(context);
        } else {
            return MemCache.electric;
        }
    }

    private void setElectric() {
        MemCache.electric = DeviceUtils.getBatteryLevel(context);
    }

    public int getDeheight() {
        int deheight = MemCache.deheight;
        if (deheight == 0) {
            // Unlike the width getter, this skips the stored "deheight" and queries live when
            // memory holds 0.
            return DeviceUtils.getDeviceInfo(context, 2);
        } else {
            return deheight;
        }
    }

    private void setDeheight(int deheight) {
        MemCache.deheight = deheight;
        getPreferences().edit().putInt("deheight", MemCache.deheight).commit();
    }

    public String getDedensity() {
        String dedensity = MemCache.dedensity;
        if (StringUtils.isEmpty(dedensity)) {
            return getPreferences().getString("dedensity", DeviceUtils.getDeviceDensity(context));
        } else {
            return dedensity;
        }
    }

    private void setDedensity(String dedensity) {
        MemCache.dedensity = dedensity;
        getPreferences().edit().putString("dedensity", MemCache.dedensity).commit();
    }

    private void setBoottime(long boottime) {
        // Memory only; getBoottime queries DeviceUtils again whenever this holds 0.
        MemCache.boottime = boottime;
    }

    public long getBoottime() {
        long boottime = MemCache.boottime;
        if (boottime == 0) {
            return DeviceUtils.getBootTime();
        } else {
            return boottime;
        }
    }

    public long getAppupdatetime() {
        long appupdatetime = MemCache.appupdatetime;
        if (appupdatetime == 0) {
            // Falls back to the stored value, then to a live time from DeviceUtils.
            return getPreferences().getLong("appupdatetime", DeviceUtils.getLastUpdateTime(context));
        } else {
            return appupdatetime;
        }
    }

    public long getAppinstalltime() {
        long appinstalltime = MemCache.appinstalltime;
        if (appinstalltime == 0) {
            return getPreferences().getLong("appinstalltime", DeviceUtils.getInstallTime(context));
        } else {
            return appinstalltime;
        }
    }

    private void setAppupdatetime(Context context) {
        if (getAppupdatetime() != 0) return;
        MemCache.appupdatetime = DeviceUtils.getLastUpdateTime(context);
        getPreferences().edit().putLong("appupdatetime", MemCache.appupdatetime).commit();
    }

    private void setAppinstalltime(Context context) {
        if (getAppinstalltime() != 0) return;
        MemCache.appinstalltime = DeviceUtils.getInstallTime(context);
        getPreferences().edit().putLong("appinstalltime", MemCache.appinstalltime).commit();
    }

    private void setAndroidid(Context context) {
        if (!StringUtils.isEmpty(getAndroidid())) return;
        MemCache.androidid = DeviceUtils.getAndroidId(context);
        getPreferences().edit().putString("androidid", MemCache.androidid).commit();
    }

    public String getAndroidid() {
        String androidid = MemCache.androidid;
        if (StringUtils.isEmpty(androidid)) {
            return getPreferences().getString("androidid", DeviceUtils.getAndroidId(context));
        } else {
            return androidid;
        }
    }

    /**
     * Returns the in-memory value only; nothing stored is read back.
     */
    public int getAdSdk() {
        return MemCache.adsdk;
    }

    private void setAdSDK(int adSDK) {
        MemCache.adsdk = adSDK;
        if (MemCache.adsdk != 0) getPreferences().edit().putInt("adsdk", MemCache.adsdk).commit();
    }

    public String getMobilemodel() {
        String mobilemodel = MemCache.mobilemodel;
        if (StringUtils.isEmpty(mobilemodel)) {
            return getPreferences().getString("mobilemodel", Build.MODEL);
        } else {
            return mobilemodel;
        }
    }

    private void setMobilemodel() {
        MemCache.mobilemodel = Build.MODEL;
        if (!StringUtils.isEmpty(MemCache.mobilemodel))
            getPreferences().edit().putString("mobilemodel", MemCache.mobilemodel).commit();
    }

    public String getMobilebrand() {
        String mobilebrand = MemCache.mobilebrand;
        if (StringUtils.isEmpty(mobilebrand)) {
            return getPreferences().getString("mobilebrand", Build.BRAND);
        } else {
            return mobilebrand;
        }
    }

    private void setMobilebrand() {
        MemCache.mobilebrand = Build.BRAND;
        if (!StringUtils.isEmpty(MemCache.mobilebrand))
            getPreferences().edit().putString("mobilebrand", MemCache.mobilebrand).commit();
    }

    private void setOsVersion() {
        // MemCache.os is a non-empty constant, so the result is never empty and is always stored;
        // a release of 11 gives Android11.
        MemCache.osversion = MemCache.os + Build.VERSION.RELEASE;
        if (!StringUtils.isEmpty(MemCache.osversion))
            getPreferences().edit().putString("osversion", MemCache.osversion).commit();
    }

    public String getOsVersion() {
        String osversion = MemCache.osversion;
        if (StringUtils.isEmpty(osversion)) {
            return getPreferences().getString("osversion", MemCache.os + Build.VERSION.RELEASE);
        } else {
            return osversion;
        }
    }

    private void setVersionName(String vn) {
        // A null or empty name becomes "" and is not stored, leaving any earlier stored "vn" in
        // place.
        MemCache.vn = StringUtils.isEmpty(vn) ? "" : vn;
        if (!StringUtils.isEmpty(MemCache.vn))
            getPreferences().edit().putString("vn", MemCache.vn).commit();
    }

    public String getVn() {
        String vn = MemCache.vn;
        if (StringUtils.isEmpty(vn)) {
            // Falls back to the stored name, then to BuildConfig's VERSION_NAME.
            return getPreferences().getString("vn", BuildConfig.VERSION_NAME);
        } else {
            return vn;
        }
    }

    private void setVersionCode(int versionCode) {
        MemCache.vc = versionCode;
        // 0 is never stored. getVc then falls back to the stored value or VERSION_CODE.
        if (MemCache.vc != 0) getPreferences().edit().putInt("vc", MemCache.vc).commit();
    }

    public int getVc() {
        int vc = MemCache.vc;
        if (vc == 0) {
            return getPreferences().getInt("vc", BuildConfig.VERSION_CODE);
        } else {
            return vc;
        }
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            // Needs the static context set by init; before init it is null and this call throws
            // NullPointerException.
            preferences = context.getSharedPreferences(SHARE_DB, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
