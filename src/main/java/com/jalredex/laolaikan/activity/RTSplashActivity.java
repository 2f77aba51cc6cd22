/*
 * Runs the startup splash. On first launch it shows a privacy dialog that cannot be dismissed with
 * back; agreeing leads to a permission check and then to initBox, while declining closes the app.
 * After that the steps form a chain of messages on a main-looper Handler. Device info is reported
 * (257), its reply is stored, and an optional update dialog is shown; then a token login is sent
 * (258), and its reply (259) saves the token and opens MainActivity. A failed request or an empty
 * or unparsable reply shows the no-network dialog instead of going on.
 */
package com.jalredex.laolaikan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.android.common.utils.AES;
import com.android.common.utils.GsonUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.StringUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.base.BaseActivity;
import com.jalredex.laolaikan.callback.CommonCallback;
import com.jalredex.laolaikan.callback.PermissionCallback;
import com.jalredex.laolaikan.dialog.PrivacyLaoLaiKanDialog;
import com.jalredex.laolaikan.dialog.UpdateDialog;
import com.jalredex.laolaikan.manager.InitManager;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.EquipmentRequest;
import com.jalredex.laolaikan.net.request.TokenLoginRequest;
import com.jalredex.laolaikan.net.response.EquipmentResponse;
import com.jalredex.laolaikan.net.response.TokenLoginResponse;
import com.jalredex.laolaikan.utils.ActionMessage;
import com.jalredex.laolaikan.utils.DeviceUtils;
import com.jalredex.laolaikan.utils.PermissionControl;
import com.jalredex.laolaikan.utils.SppidUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 欢迎页Activity
 */
@ContentView(R.layout.activity_rtsplash)
public class RTSplashActivity extends BaseActivity implements PermissionCallback {
    /**
     * Kept so that showPrivacyDialog can dismiss any earlier instance before it builds a new one.
     */
    private PrivacyLaoLaiKanDialog privacyLaoLaiKanDialog;

    @ViewInject(R.id.rtsplash_container)
    FrameLayout rtsplash_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 初始化SharePreference
         */
        SharePManager.getInstance().init(getApplicationContext());

        // The saved agreement flag decides the path: without it the dialog runs first, and with it
        // startup goes straight to the device report.
        if (!SharePManager.getInstance().isAgreePrivacy()) {
            showPrivacyDialog();
        } else {
            initBox();
        }

    }

    private void initBox() {
        InitManager.getInstance().init(getApplication(), false);
        // The device report is only sent from inside this callback, after the ID lookup finishes;
        // the result string itself is not used here.
        InitManager.getInstance().getShumengID(getApplication(), new CommonCallback() {
            @Override
            public void onCallback(String result) {
                EquipmentRequest equipmentRequest = new EquipmentRequest();
                String requestStr = GsonUtils.get().toJson(equipmentRequest);

                LogUtils.e("initBox -->" + requestStr);

                RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.APP_REPORT_DEVICE_INFO);
                String sppid = SppidUtils.getHeaderSppid(equipmentRequest, null);
                // The body sent is the AES-encoded JSON, while the sppid header is computed from
                // the plain request object.
                String params_sign = AES.encodeData(requestStr, "YOUR_AES_KEY_16B");
                params.addHeader("sppid", sppid);
                params.setBodyContentType("application/json");
                params.setBodyContent(params_sign);

                NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.d(response);

                        // An empty body shows the no-network dialog, as a failed request does.
                        if (!StringUtils.isEmpty(response)) {
                            EquipmentResponse equipmentResponse = GsonUtils.get().fromJson(response, EquipmentResponse.class);
                            // Parsed replies are posted as message 257 so that handlerResponse
                            // runs on the main looper, whatever thread the network callback used.
                            mHandler.sendMessage(ActionMessage.obtainMessage(257, equipmentResponse));
                        } else {
                            showNetLessDialogShowMsg("");
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable, boolean b) {
                        showNetLessDialogShowMsg("");
                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }

    private void handlerTokenResponse(TokenLoginResponse tokenLoginResponse) {
        // ret_code 1 saves the token and moves on; any other code goes to handlerLoginAction with
        // the server's action and message.
        if (tokenLoginResponse.getRet_code() == 1) {
            SharePManager.getInstance().saveToken(tokenLoginResponse.getToken());
            //判断是否正在结束或已销毁
            if (!isFinishing() && !isDestroyed()) {
                // Navigation is skipped if the splash is already finishing or destroyed, for
                // example when the user left during the request.
                Intent intent = new Intent(RTSplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            handlerLoginAction(this, tokenLoginResponse.getRet_action(), tokenLoginResponse.getMsg_desc());
        }
    }

    private void handlerToken() {
        TokenLoginRequest tokenLoginRequest = new TokenLoginRequest();
        // GPS info is always sent empty; the SIM value comes from preferences and the operator
        // from the device.
        tokenLoginRequest.setGps_info("");
        tokenLoginRequest.setSim(SharePManager.getInstance().getSim());
        tokenLoginRequest.setOperator(DeviceUtils.mobileSimOperator(getApplicationContext()));
        String requestStr = GsonUtils.get().toJson(tokenLoginRequest);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.APP_TOKEN_LOGIN);
        String sppid = SppidUtils.getHeaderSppid(tokenLoginRequest, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);

        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                // A response that cannot be parsed shows the no-network dialog.
                try {
                    TokenLoginResponse tokenLoginResponse = GsonUtils.get().fromJson(response, TokenLoginResponse.class);
                    // Message 259 brings the parsed reply back to the main looper for
                    // handlerTokenResponse.
                    mHandler.sendMessage(ActionMessage.obtainMessage(259, tokenLoginResponse));
                } catch (Throwable e) {
                    showNetLessDialogShowMsg("");
                }
            }

            @Override
            public void onFailed(Throwable throwable, boolean b) {
                LogUtils.e(throwable.getMessage());
                showNetLessDialogShowMsg("");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void handlerResponse(EquipmentResponse equipmentResponse) {
        int code = equipmentResponse.getRet_code();
        String action = equipmentResponse.getRet_action();
        String msgDesc = equipmentResponse.getMsg_desc();

        // Only code 1 stores the server values and goes on to the update check; any other code
        // goes to handlerLoginAction and the token step is not reached.
        if (code == 1) {
            LogUtils.e(equipmentResponse.getEquipmentid());
            //隐私协议地址
            SharePManager.getInstance().getPreferences().edit().putString("SP_URL_PRIVACY", equipmentResponse.getProtocolUrl()).commit();
            //用户协议地址
            SharePManager.getInstance().getPreferences().edit().putString("SP_URL_AGREEMENT", equipmentResponse.getProtocolUrl()).commit();
            SharePManager.getInstance().setUserId(equipmentResponse.getEquipmentid());
            SharePManager.getInstance().getPreferences().edit().putString("sp_app_business_domain", equipmentResponse.getAppBusUrl()).commit();
            SharePManager.getInstance().getPreferences().edit().putString("SP_URL_OFFPROTOCOL", equipmentResponse.getUserOffProtocol()).commit();
            // The audit flag is stored as an int under SP_IS_ANALYZE for use elsewhere.
            SharePManager.getInstance().getPreferences().edit().putInt("SP_IS_ANALYZE", equipmentResponse.getIsAudit()).commit();
            SharePManager.getInstance().setUserPic(equipmentResponse.getUserPic());

            checkAppUpdate(equipmentResponse);
        } else {
            handlerLoginAction(this, action, msgDesc);
        }
    }

    //判断升级
    private void checkAppUpdate(EquipmentResponse equipmentResponse) {
        try {
            // If getAppUp() returns null, the call throws and the catch below goes straight on, so
            // a missing update block never stops startup.
            if (equipmentResponse.getAppUp().getIsupdate() == 1) {
                UpdateDialog updateDialog = new UpdateDialog(RTSplashActivity.this, equipmentResponse.getAppUp());
                // Startup only goes on after the update dialog is dismissed.
                updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        handlerBaseInfo(equipmentResponse);
                    }
                });
                // If the activity is finishing, the dialog is not shown, so its dismiss listener
                // never runs and the token step is not reached.
                if (!isFinishing()) {
                    updateDialog.show();
                }
            } else {
                handlerBaseInfo(equipmentResponse);
            }
        } catch (Throwable throwable) {
            handlerBaseInfo(equipmentResponse);
        }
    }

    /**
     * The argument is not used; this only posts message 258, which starts the token login.
     */
    private void handlerBaseInfo(EquipmentResponse equipmentResponse) {
        mHandler.sendEmptyMessage(258);
    }

    /**
     * Each numbered message carries one step of the startup chain: 257 the device reply, 258 the
     * token request, 259 the token reply.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 257:
                    EquipmentResponse equipmentResponse = (EquipmentResponse) msg.obj;
                    handlerResponse(equipmentResponse);
                    break;
                case 258:
                    handlerToken();
                    break;
                case 259:
                    TokenLoginResponse tokenLoginResponse = (TokenLoginResponse) msg.obj;
                    handlerTokenResponse(tokenLoginResponse);
                    break;
            }
        }
    };

    //弹出隐私政策
    private void showPrivacyDialog() {
        if (privacyLaoLaiKanDialog != null) {
            if (privacyLaoLaiKanDialog.isShowing()) {
                privacyLaoLaiKanDialog.dismiss();
            }
            privacyLaoLaiKanDialog = null;
        }
        // The dialog shows the service agreement URL; agreeing and closing are the only ways out
        // of it.
        privacyLaoLaiKanDialog = new PrivacyLaoLaiKanDialog(this, "http://api.example/agreement/serviceAgreement?sysname=laolaikan", new PrivacyLaoLaiKanDialog.OnClickLLKListener() {

            @Override
            public void onAgreeClick() {
                // Third-party init runs as soon as the user agrees, before the flag is saved and
                // the permissions are asked for.
                InitManager.getInstance().init(getApplication(), false);
                SharePManager.getInstance().setAgreePrivacy(true);
                privacyLaoLaiKanDialog.dismiss();
                checkPermissions();
            }

            @Override
            public void onCloseClick() {
                SharePManager.getInstance().setAgreePrivacy(false);
                privacyLaoLaiKanDialog.dismiss();
                // Saving false means the dialog appears again on the next launch.
                finish();
            }
        });
        privacyLaoLaiKanDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // BACK events with repeat count 0 are consumed, so back cannot cancel the dialog;
                // all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        privacyLaoLaiKanDialog.show();
    }


    private void checkPermissions() {
        // If every permission in PERMISSIONS is already granted, startup continues at once;
        // otherwise the request goes through PermissionControl, and its results come back to this
        // activity.
        if (!EasyPermissions.hasPermissions(RTSplashActivity.this, PERMISSIONS)) {
            PermissionControl.getPermission(this, 2000, PERMISSIONS, RTSplashActivity.class.getSimpleName(), this);
        } else {
            onPermissionFinish();
        }
    }

    /**
     * Startup continues with initBox after any permission result, whether granted or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        LogUtils.e("onPermissionsDenied " + requestCode);
        initBox();
    }

    @Override
    public void onPermissionFinish() {
        initBox();
    }

}
