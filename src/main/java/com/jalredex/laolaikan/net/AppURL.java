/*
 * Holds the server endpoint paths and chooses the base domain they are joined to. getHOST
 * delegates to getDomain, which prefers a domain saved in SharePManager preferences and otherwise
 * asks getStaticFinalDomain to map a stored environment number to one of the decoded domain
 * constants.
 */
package com.jalredex.laolaikan.net;

import com.android.common.utils.AES;
import com.jalredex.laolaikan.manager.SharePManager;

public class AppURL {
    /**
     * Environment number used when none is stored; 0 selects the release domain.
     */
    public static final int defaultEnvironment = 0;
    /**
     * app上报设备信息地址
     */
    public static String APP_REPORT_DEVICE_INFO = "/userinfo/equipment";
    /**
     * 通用Token登录
     */
    public static String APP_TOKEN_LOGIN = "/login/token";
    public static String TASK_INFO = "/task/info";
    public static String TASK_REWARD = "/task/reward";
    public static String ACHIEVEMENT_SH_EXCHANGE = "/medal/aExchangeMedal";
    public static final String AMEDAL_LIST = "/medal/aMedalList";
    public static final String ARTICLE_PROFIT = "/article/profit";
    public static final String PERMISSION_CONTROL = "/userinfo/mbpri";
    public static final String PERMISSION_DENIED_REPORT = "/ux/mbprilog";


    /**
     * Decoded once at class initialisation, like the domain constants below; getHOST does not
     * return this value but the result of getDomain.
     */
    public static final String HOST = AES.decodeData("26f451c2adb705f39aff0c343c3d8d5da43eb5ee33910924a6877fb45dbcd330e5005753eb6703080923ccf6e4eccee3", "AES_KEY_PLACEHOLDER");
    /**
     * 测试环境
     */
    public static final String STATIC_FINAL_DOMIN_TEST = AES.decodeData("611e8e0eeb2ee07b1f611c81b4d4b51a847104099bc18a8337db1fd21bd4d88a", "AES_KEY_PLACEHOLDER");

    /**
     * 正式环境
     */
    public static final String STATIC_FINAL_DOMIN_RELEASE = AES.decodeData("611e8e0eeb2ee07b1f611c81b4d4b51a847104099bc18a8337db1fd21bd4d88a", "AES_KEY_PLACEHOLDER");

    public static final String STATIC_FINAL_DOMIN_ONLY = AES.decodeData("863ce22b9ce8c36b686336c1e854960c7820adb69c0a0c3944c3fef687bd9e63c9cf05172f4457152d6f4678b6bb14ed", "AES_KEY_PLACEHOLDER");

    /**
     * The fallback is computed on every call, so a change to the stored environment takes effect
     * at once unless a domain string is saved under sp_app_interface_domain.
     */
    public static String getDomain() {
        return SharePManager.getInstance().getPreferences().getString("sp_app_interface_domain", getStaticFinalDomain());
    }

    public static String getHOST() {
        return getDomain();
    }

    public static String getStaticFinalDomain() {
        int environment = SharePManager.getInstance().getPreferences().getInt("sp_app_static_final_domain", defaultEnvironment);
        // 0 gives release, 1 test and 2 the ONLY domain; any other stored value, such as 5, falls
        // back to release just like 0.
        switch (environment) {
            case 0:
                return STATIC_FINAL_DOMIN_RELEASE;
            case 1:
                return STATIC_FINAL_DOMIN_TEST;
            case 2:
                return STATIC_FINAL_DOMIN_ONLY;
            default:
                return STATIC_FINAL_DOMIN_RELEASE;
        }
    }
}
