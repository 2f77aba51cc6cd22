/*
 * Holds process-wide device, app and user values as public static volatile fields, one per
 * attribute. SharePManager.init fills most of them from device queries, and SharePManager's
 * getters read them first before falling back to preferences. volatile makes each write visible to
 * other threads, but read-modify-write steps such as incrementing firstopen are not atomic. Empty
 * strings and zeros mark values not yet set, and the getters rely on that.
 */
package com.jalredex.laolaikan.manager;

public class MemCache {

    /**
     * Set once when the class is first loaded, not on each init.
     */
    public volatile static long optime = System.currentTimeMillis();//操作时间
    public volatile static String token = "";
    public volatile static String equipmentid = "";
    public volatile static String umid = "";
    public volatile static String smid = "";
    public volatile static String acs_channel = "";
    public volatile static String androidid = "";
    public volatile static long appinstalltime;
    public volatile static long appupdatetime;
    public volatile static int adsdk;
    public volatile static long boottime;
    public volatile static String dedensity = "";
    public volatile static int deheight;
    public volatile static String deviationx = "";
    public volatile static String deviationy = "";
    public volatile static String deviationz = "";
    /**
     * Starts at "-1" rather than empty, unlike the other string identifiers.
     */
    public volatile static String deviceid = "-1";
    public volatile static int dewidth;
    public volatile static int electric;
    public volatile static int enableadb;
    public volatile static int firstopen;
    /**
     * No initializer, so imei and imsi start as null rather than empty.
     */
    public volatile static String imei;
    public volatile static String imsi;
    public volatile static int isaccessibility;
    public volatile static int ischarging;
    public volatile static int islocation;
    public volatile static int iswx;
    public volatile static String language = "";
    public volatile static int launch;
    public volatile static String latitude = "";
    public volatile static int livewall;
    public volatile static String longitude = "";
    public volatile static String mac = "";
    public volatile static String mobilebrand = "";
    public volatile static String mobilemodel = "";
    public volatile static String network = "";
    public volatile static String oaid = "";
    public volatile static String osrom = "";
    /**
     * A final empty constant that nothing can change.
     */
    public final static String sysname = "";
    public volatile static String osversion = "";
    public volatile static String manufacturer = "";
    public volatile static String serial = "";
    public volatile static String sim = "";
    public volatile static int simstatus;
    public volatile static int backstage;
    public volatile static String wifimac = "";
    public volatile static String wifiname = "";
    public volatile static int wifiproxy;
    public volatile static String vn = "";
    public volatile static int vc;
    /**
     * Final constants; os is prefixed to the release number in SharePManager.setOsVersion.
     */
    public final static String lv = "V3";
    public final static String os = "Android";

}
