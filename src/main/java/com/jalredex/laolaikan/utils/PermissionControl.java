/*
 * Asks the server, before any system prompt, whether the given permissions should be requested at
 * a named place in the app. The request sends the permission names and the place as JSON with an
 * sppid header, and only the reply's isshow field decides. Either EasyPermissions shows the system
 * request under requestCode, or the callback runs, so exactly one of the two paths carries the
 * flow on.
 */
package com.jalredex.laolaikan.utils;

import android.app.Activity;

import com.android.common.utils.GsonUtils;
import com.jalredex.laolaikan.callback.PermissionCallback;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.PermissionRequest;
import com.jalredex.laolaikan.net.response.PermissionResponse;

import org.xutils.http.RequestParams;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 权限控制: the server decides whether the permissions are asked for at this place.
 */
public class PermissionControl {

    /**
     * isshow "1" requests the permissions, so the activity's onRequestPermissionsResult goes on;
     * any other answer, or a failed request, calls onPermissionFinish.
     */
    public static void getPermission(final Activity activity, final int requestCode, final String[] permissions,
                                     String place, final PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest();
        request.setPermissionName(permissions);
        request.setPermissionPlace(place);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.PERMISSION_CONTROL);
        params.addHeader("sppid", SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(GsonUtils.get().toJson(request));
        // This post is made without an activity, unlike the dialog's exchange call.
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A reply that fails to parse leaves response null and is handled like a "do not
                // ask" answer.
                PermissionResponse response = null;
                try {
                    response = GsonUtils.get().fromJson(result, PermissionResponse.class);
                } catch (Exception e) {
                }
                // The constant is compared first, so a missing isshow is simply false rather than
                // a NullPointerException.
                if (response != null && "1".equals(response.getIsshow())) {
                    // The requestCode passed here is how the activity matches the later permission
                    // result to this call.
                    EasyPermissions.requestPermissions(activity, "需要获取设备信息和存储权限", requestCode, permissions);
                } else {
                    // Every path except the system request ends in this callback, which must
                    // therefore be non-null.
                    callback.onPermissionFinish();
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // A failed request also continues without asking, so the app never waits on an
                // unreachable server.
                callback.onPermissionFinish();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
