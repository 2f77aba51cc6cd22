/*
 * Holds a startup-style response made of host and URL strings, agreement and protocol links, audit
 * and display flags, a registration timestamp and a nested AppUpYM block with update details.
 * Values only flow in through the mapper or the setters and out through the getters; nothing is
 * validated or derived. Field declarations are scattered among the methods, which does not affect
 * Gson, since it binds by field name or by @SerializedName.
 */
package com.jalredex.laolaikan.net.response;

import com.google.gson.annotations.SerializedName;

public class EquipmentResponse extends BaseResponse {

    private String ps;
    private String acsHost;

    public int getShowPermissions() {
        return showPermissions;
    }

    public void setShowPermissions(int showPermissions) {
        this.showPermissions = showPermissions;
    }

    private String userAgreement;

    private String serviceAgreementUrl;
    private int isAudit;
    /**
     * Gson reads the JSON key appUp into the field appUpYM, and the accessors are named
     * getAppUp/setAppUp after the key; renaming the field is harmless, but changing the annotation
     * changes which key is read.
     */
    @SerializedName("appUp")
    private AppUpYM appUpYM;
    /**
     * The raw number is returned as received, with no unit or epoch conversion here.
     */
    private long registerTime;
    private String equipmentid;

    private String appBusDomain;
    private String appBusUrl;
    private String userOffProtocol;
    private String userPic;

    // 新聊天是否取消还是显示
    private int showRedChat;
    /**
     * The int flags in this class are 0 until set, so an absent key reads the same as an explicit
     * 0.
     */
    private int showPermissions;

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getAcsHost() {
        return acsHost;
    }

    public void setAcsHost(String acsHost) {
        this.acsHost = acsHost;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public AppUpYM getAppUp() {
        return appUpYM;
    }

    public void setAppUp(AppUpYM appUpYM) {
        this.appUpYM = appUpYM;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    /**
     * protocolUrl and showProtocol are declared at the end of the class; these accessors still
     * reach them, because Java field order does not matter.
     */
    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    // 用户服务协议
    public String getServiceAgreementUrl() {
        return serviceAgreementUrl;
    }

    public void setServiceAgreementUrl(String serviceAgreementUrl) {
        this.serviceAgreementUrl = serviceAgreementUrl;
    }

    public String getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(String equipmentid) {
        this.equipmentid = equipmentid;
    }

    public int getShowProtocol() {
        return showProtocol;
    }

    public void setShowProtocol(int showProtocol) {
        this.showProtocol = showProtocol;
    }

    public String getAppBusDomain() {
        return appBusDomain;
    }

    public void setAppBusDomain(String appBusDomain) {
        this.appBusDomain = appBusDomain;
    }

    public String getAppBusUrl() {
        return appBusUrl;
    }

    public void setAppBusUrl(String appBusUrl) {
        this.appBusUrl = appBusUrl;
    }

    public String getUserOffProtocol() {
        return userOffProtocol;
    }

    public void setUserOffProtocol(String userOffProtocol) {
        this.userOffProtocol = userOffProtocol;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public int getShowRedChat() {
        return showRedChat;
    }

    public void setShowRedChat(int showRedChat) {
        this.showRedChat = showRedChat;
    }

    // 隐私协议是否显示
    private int showProtocol;
    private String protocolUrl;

    /**
     * Update details nested under appUp; static so it can be created without an enclosing
     * EquipmentResponse. getAppUp stays null unless set, so callers must check it before reading
     * isupdate or isforce.
     */
    public static class AppUpYM {

        private int downType;
        /**
         * isupdate and isforce are plain ints with no meaning enforced here, and installurl is
         * handed back unchecked.
         */
        private int isupdate;
        private int isforce;
        private String installurl;
        private String installdesc;

        public int getDownType() {
            return downType;
        }

        public void setDownType(int downType) {
            this.downType = downType;
        }

        public int getIsupdate() {
            return isupdate;
        }

        public void setIsupdate(int isupdate) {
            this.isupdate = isupdate;
        }

        public int getIsforce() {
            return isforce;
        }

        public void setIsforce(int isforce) {
            this.isforce = isforce;
        }

        public String getInstallurl() {
            return installurl;
        }

        public void setInstallurl(String installurl) {
            this.installurl = installurl;
        }

        public String getInstalldesc() {
            return installdesc;
        }

        public void setInstalldesc(String installdesc) {
            this.installdesc = installdesc;
        }
    }
}
