/*
 * Common fields carried by every request subclass: app name, login token, version code and name,
 * OS, channel, brand, model, a timestamp and the stored user id. Each value is captured from
 * SharePManager, Build or the clock when the object is constructed, and only getters exist, so a
 * request built before login keeps the old token.
 */
package com.jalredex.laolaikan.net.request;

import android.os.Build;

import com.jalredex.laolaikan.manager.SharePManager;

public abstract class BaseRequest {
    private String sysname = "laolaikan";
    private String token = SharePManager.getInstance().getToken();
    private int vc = SharePManager.getInstance().getVc();
    private String vn = SharePManager.getInstance().getVn();
    private String os = "Android";
    /**
     * Joined without a separator, e.g. release "10" gives "Android10".
     */
    private String osversion = os + Build.VERSION.RELEASE;
    private String channel = SharePManager.getInstance().getChannel();
    private String acs_channel = SharePManager.getInstance().getChannel();
    private String mobilebrand = android.os.Build.BRAND;
    private String mobilemodel = android.os.Build.MODEL;
    /**
     * Whole seconds at construction time, e.g. 12345678 ms becomes 12345.
     */
    private long optime = System.currentTimeMillis() / 1000;
    private String equipmentid = SharePManager.getInstance().getUserId();

    public String getAcs_channel() {
        return acs_channel;
    }

    public String getSysname() {
        return sysname;
    }

    public String getToken() {
        return token;
    }

    public int getVc() {
        return vc;
    }

    public String getVn() {
        return vn;
    }

    public String getOs() {
        return os;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getChannel() {
        return channel;
    }

    public String getMobilebrand() {
        return mobilebrand;
    }

    public String getMobilemodel() {
        return mobilemodel;
    }

    public long getOptime() {
        return optime;
    }

    public String getEquipmentid() {
        return equipmentid;
    }
}
