/*
 * Shows an update prompt filled from an EquipmentResponse.AppUpYM and then either opens the
 * install URL in a browser or downloads the APK with xUtils and launches the system installer. The
 * constructor reads isforce to decide whether the dialog can be dismissed, then sets up the window
 * and binds the description text and the button. The button runs updateApp, which picks the
 * browser or an in-app download based on the storage permission and downType. downloadApk saves to
 * apkpath, and installAPK later opens that same path. The ProgressDialog is created in onStarted
 * and is used by the callbacks that come after it.
 */
package com.jalredex.laolaikan.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.common.utils.Utils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.net.response.EquipmentResponse;
import com.jalredex.laolaikan.utils.UIHelper;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 检测APP版本更新
 */
public class UpdateDialog extends Dialog {

    private final Activity mActivity;
    private final EquipmentResponse.AppUpYM appUpYM;

    private TextView tv_update_content;
    private TextView btn_update_now;
    /**
     * Shared by downloadApk as the save target and by installAPK as the file to open. The fixed
     * name means every download writes to the same file, and with auto-resume a partial file here
     * can be continued.
     */
    private String apkpath = Utils.getSdPath() + "llk-update-mobile.apk";
    private ProgressDialog progressDialog;


    public UpdateDialog(Activity activity, EquipmentResponse.AppUpYM appUpYM) {
        // The layout must be set here before initView runs, because its findViewById calls need
        // the inflated content.
        super(activity, R.style.dialog_custom);
        setContentView(R.layout.dialog_update);
        mActivity = activity;
        this.appUpYM = appUpYM;
        //是否强制更新
        if (appUpYM.getIsforce() == 1) {
            // Forced update: the dialog can't be cancelled or closed by an outside tap. The key
            // listener consumes BACK by returning true and passes every other key on. Any isforce
            // value other than 1 leaves the dialog fully cancellable.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
        initLayoutParams();
        initView();
    }

    /**
     * 初始化布局
     */
    private void initLayoutParams() {
        // getWindow can be null, so the check guards against that. The dialog is centred and its
        // window background made transparent so only the layout's own background shows.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initView() {
        tv_update_content = findViewById(R.id.tv_update_content);
        tv_update_content.setText(appUpYM.getInstalldesc());
        btn_update_now = findViewById(R.id.btn_update_now);
        btn_update_now.setText(R.string.update_now);
        btn_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateApp(appUpYM.getInstallurl());
            }
        });
    }

    /**
     * 更新版本
     *
     * @param url
     */
    private void updateApp(String url) {

        //检测读写权限是否开启
        int permit = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The app downloads the file itself only when write-storage is already granted and
        // downType is not 1. Both downType 1 and a missing permission fall back to the browser,
        // and this method never requests the permission.
        if (permit == PackageManager.PERMISSION_GRANTED) {
            if (appUpYM.getDownType() == 1) {
                UIHelper.getInstance().toOpenBrowserActivity(mActivity, url);
            } else {
                downloadApk(url);
            }
        } else {
            UIHelper.getInstance().toOpenBrowserActivity(mActivity, url);
        }
    }

    /**
     * 下载apk
     *
     * @param url
     */
    private void downloadApk(final String url) {
        final RequestParams params = new RequestParams(url);
        // Auto-resume combined with the fixed save path lets an interrupted download continue into
        // the existing partial file.
        params.setAutoResume(true);//设置断点续传
        params.setSaveFilePath(apkpath);

        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The later onLoading, onSuccess and onError callbacks all use the dialog created
                // here, so they depend on onStarted having run first.
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setTitle("更新中...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // 禁用取消键
                progressDialog.setCancelable(false);
                // 点击外部不会取消对话框
                progressDialog.setCanceledOnTouchOutside(false);

                // The progress window is shown only while the host activity is alive. Otherwise a
                // toast replaces it and the download still proceeds.
                if (mActivity != null && !mActivity.isFinishing()) {
                    progressDialog.show();
                } else {
                    UIHelper.getInstance().showShortToast("正在更新中...");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Both values are scaled to KB so they fit the int progress range. For example,
                // total 5,242,880 bytes gives max 5120, and current 2,621,440 gives progress 2560,
                // which is half the bar.
                progressDialog.setProgress((int) current / 1024);
                progressDialog.setMax((int) total / 1024);
            }

            @Override
            public void onSuccess(File result) {
                progressDialog.dismiss();
                UIHelper.getInstance().showShortToast("下载成功");
                // installAPK opens apkpath rather than the File passed in, which works because the
                // download was saved to that path.
                installAPK();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
                UIHelper.getInstance().showShortToast("下载失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 安装apk
     */
    private void installAPK() {
        UIHelper.getInstance().showShortToast("开始安装apk");
        try {
            File file = new File(apkpath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(mActivity, "com.jalredex.zouzoubu.bdb.fileprovider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                mActivity.startActivity(intent);
            } else {
                UIHelper.getInstance().showShortToast("没有找到安装文件");
            }
        } catch (Exception e) {
            UIHelper.getInstance().showShortToast("安装失败...");
        }
    }


}
