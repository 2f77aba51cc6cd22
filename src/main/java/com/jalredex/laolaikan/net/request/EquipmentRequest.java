/*
 * Request body for the device-information report, adding a large set of device and environment
 * values to the common fields. Most are read from SharePManager as the object is built, so they
 * reflect whatever was last stored there, not a live reading. The three deviation fields copy
 * static SensorUtils values at that moment, and umid, launch, backstage, deviceid, isroot and lv
 * are constants. There are no setters, so newer values need a fresh instance.
 */
package com.jalredex.laolaikan.net.request;

import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.utils.SensorUtils;

public class EquipmentRequest extends BaseRequest{
    /**
     * Sent as "-1" in every report; deviceid is fixed the same way and backstage as the int -1.
     */
    private String umid = "-1";
    /**
     * Always 0, as is isroot; nothing in this class changes either.
     */
    private int launch = 0;
    /**
     * Like every SharePManager-backed field here, read once during field initialisation in
     * declaration order; a value never stored is sent as whatever SharePManager returns for it.
     */
    private String smid = SharePManager.getInstance().getSMID();
    private int adsdk = SharePManager.getInstance().getAdSdk();
    /**
     * androidid, imei, imsi, mac, serial, oaid and the wifi fields are taken as stored; this class
     * does no formatting or checking on them.
     */
    private String androidid = SharePManager.getInstance().getAndroidid();
    private long appinstalltime = SharePManager.getInstance().getAppinstalltime();
    private long appupdatetime = SharePManager.getInstance().getAppupdatetime();
    private int backstage = -1;
    private long boottime = SharePManager.getInstance().getBoottime();
    private String dedensity = SharePManager.getInstance().getDedensity();
    private int deheight = SharePManager.getInstance().getDeheight();
    private int electric = SharePManager.getInstance().getElectric();
    /**
     * Turned into text with String.valueOf at construction, so later SensorUtils updates do not
     * reach an existing request.
     */
    private String deviationx = String.valueOf(SensorUtils.deviationX);
    private String deviationy = String.valueOf(SensorUtils.deviationY);
    private String deviationz = String.valueOf(SensorUtils.deviationZ);
    private String deviceid = "-1";
    private int dewidth = SharePManager.getInstance().getDewidth();
    private int enableadb = SharePManager.getInstance().getEnableadb();
    /**
     * Has no initializer or setter, so it holds the int default 0.
     */
    private int firstopen;
    private String imei = SharePManager.getInstance().getImei();
    private String imsi = SharePManager.getInstance().getImsi();
    private int isaccessibility = SharePManager.getInstance().getIsaccessibility();
    private int ischarging = SharePManager.getInstance().getIscharging();
    private int islocation = SharePManager.getInstance().getIslocation();
    private int isroot = 0;
    private int iswx = SharePManager.getInstance().getIswx();
    private String language = SharePManager.getInstance().getLanguage();
    private String latitude = SharePManager.getInstance().getLatitude();
    private int livewall = SharePManager.getInstance().getLivewall();
    private String longitude = SharePManager.getInstance().getLongitude();
    /**
     * Constant "V3" sent with every report.
     */
    private String lv = "V3";
    private String mac = SharePManager.getInstance().getMac();
    private String network = SharePManager.getInstance().getNetwork();
    private String oaid = SharePManager.getInstance().getOAID();
    private String osrom = SharePManager.getInstance().getOsrom();
    private String manufacturer = SharePManager.getInstance().getManufacturer();
    private String serial = SharePManager.getInstance().getSerial();
    private String sim = SharePManager.getInstance().getSim();
    private int simstatus = SharePManager.getInstance().getSimstatus();
    private String wifimac = SharePManager.getInstance().getWifimac();
    private String wifiname = SharePManager.getInstance().getWifiname();
    private int wifiproxy = SharePManager.getInstance().getWifiproxy();

    public String getUmid() {
        return umid;
    }

    public int getLaunch() {
        return launch;
    }

    public String getSmid() {
        return smid;
    }

    public int getAdsdk() {
        return adsdk;
    }

    public String getAndroidid() {
        return androidid;
    }

    public long getAppinstalltime() {
        return appinstalltime;
    }

    public long getAppupdatetime() {
        return appupdatetime;
    }

    public int getBackstage() {
        return backstage;
    }

    public long getBoottime() {
        return boottime;
    }

    public String getDedensity() {
        return dedensity;
    }

    public int getDeheight() {
        return deheight;
    }

    public int getElectric() {
        return electric;
    }

    public String getDeviationx() {
        return deviationx;
    }

    public String getDeviationy() {
        return deviationy;
    }

    public String getDeviationz() {
        return deviationz;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public int getDewidth() {
        return dewidth;
    }

    public int getEnableadb() {
        return enableadb;
    }

    public int getFirstopen() {
        return firstopen;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public int getIsaccessibility() {
        return isaccessibility;
    }

    public int getIscharging() {
        return ischarging;
    }

    public int getIslocation() {
        return islocation;
    }

    public int getIsroot() {
        return isroot;
    }

    public int getIswx() {
        return iswx;
    }

    public String getLanguage() {
        return language;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getLivewall() {
        return livewall;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLv() {
        return lv;
    }

    public String getMac() {
        return mac;
    }

    public String getNetwork() {
        return network;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOsrom() {
        return osrom;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSerial() {
        return serial;
    }

    public String getSim() {
        return sim;
    }

    public int getSimstatus() {
        return simstatus;
    }

    public String getWifimac() {
        return wifimac;
    }

    public String getWifiname() {
        return wifiname;
    }

    public int getWifiproxy() {
        return wifiproxy;
    }
}
