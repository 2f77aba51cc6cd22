/*
 * Builds request signatures and encrypts text for requests. getHeaderSppid joins six request
 * fields between two copies of SECRET and returns MD5Utils.encode of that string. rsa passes text
 * to RSAUtil.encodeString with a key AES-decoded from the user pic value stored by SharePManager.
 */
package com.jalredex.laolaikan.utils;

import com.android.common.utils.AES;
import com.android.common.utils.RSAUtil;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.net.request.BaseRequest;

import java.util.Map;

public class SppidUtils {

    private static final String SECRET = "YOUR_SPPID_SECRET";

    //用AES解出的key对文本进行RSA加密
    public static String rsa(String text){
        String userPic = SharePManager.getInstance().getUserPic();
        String decodeData = AES.decodeData(userPic, "YOUR_AES_KEY");
        return RSAUtil.encodeString(decodeData,text);
    }


    /**
     * When both arguments are non-null, paramsMap wins because it is assigned second. When both
     * are null, the empty string is hashed. A missing map key is joined as the text "null".
     */
    public static String getHeaderSppid(BaseRequest request, Map<String, String> paramsMap) {
        String sppidString = "";
        if (request != null) {
            sppidString =
                    SECRET + request.getSysname() + request.getToken() + request.getVn() + request.getVc()
                            + request.getChannel() + request.getOptime() + SECRET;
        }

        if (paramsMap != null){
            sppidString =
                    SECRET + paramsMap.get("sysname") + paramsMap.get("token") + paramsMap.get("vn") + paramsMap.get("vc")
                            + paramsMap.get("channel") + paramsMap.get("optime") + SECRET;
        }

        return MD5Utils.encode(sppidString);
    }

}
