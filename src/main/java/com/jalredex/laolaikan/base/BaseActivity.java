/*
 * Base for the app's activities. onCreate forces no title and portrait before super.onCreate,
 * makes the status bar translucent with light text, injects views through xUtils and records the
 * activity in ActivityManager; onDestroy removes it again. A subclass opts into EventBus by
 * overriding isRegEventBus to return true, after which it is registered on each resume and
 * unregistered on destroy. The class also receives EasyPermissions results and turns server
 * actions (login, restart, fenghao, quick, toast) into dialogs, toasts or finishing.
 */
package com.jalredex.laolaikan.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.android.common.utils.LogUtils;
import com.android.common.utils.StatusBarUtil;
import com.android.common.utils.StringUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.dialog.NONetDialog;
import com.jalredex.laolaikan.dialog.TipsDialog;
import com.jalredex.laolaikan.manager.ActivityManager;
import com.jalredex.laolaikan.utils.UIHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks {

    public String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void setStatusFontColor(boolean dark){
        // Runs only above API 23, so on 23 and below the text colour is left as is.
        // setSystemUiVisibility replaces the whole flag set, so passing 0 also clears any other
        // system UI flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (dark) {
                //设置这个flag后，状态栏文字颜色是暗色，可以看得到。
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            else{
                //设置这个flag后，状态栏文字颜色是白色，看不到。
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, which is why this precedes
        // super.onCreate and the view injection below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
        //默认字体白色
        setStatusFontColor(false);
        setTransparentStateBars(); //设置系统顶栏透明

        // xUtils injection sets the content view from the subclass's annotation and binds
        // annotated fields, so fields are usable only after this line.
        x.view().inject(this);

        // Recording every activity lets ActivityManager close them all when the app exits.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The isRegistered check keeps repeated resumes from registering twice, which EventBus
            // rejects. Exceptions from register, such as a subscriber class with no @Subscribe
            // methods, are swallowed.
            if (isRegEventBus()) {
                if (!EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().register(this);
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onDestroy() {
        try {
            if (isRegEventBus()) {
                if (EventBus.getDefault().isRegistered(this))
                    EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Subclasses return false to keep the default status bar untouched.
     */
    protected boolean enableStatusBar(){
        return true;
    }

    //--------------------------------------------------------
    protected void setTransparentStateBars() { //设置系统顶栏透明
        if (enableStatusBar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTransparentStateBarFor5_0();
            } else {
                setTransparentStateBarFor4_4();
            }
        }
    }

    /**
     * 版本大于5.0时可用
     */
    private void setTransparentStateBarFor5_0() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 透明的状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置statusBar的颜色
            window.setStatusBarColor(Color.TRANSPARENT);

            // The first child of the content frame is the activity's layout root; it is null if no
            // content view has been set yet. Turning off fitsSystemWindows lets the layout draw
            // under the transparent status bar.
            ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT);
            View contentChild = contentView.getChildAt(0);
            if (contentChild != null) {
                ViewCompat.setFitsSystemWindows(contentChild, false);
            }
        }
    }

    /**
     * 版本大于４.４时可用
     */
    private void setTransparentStateBarFor4_4() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT); //(总)布局
            View contentChild = contentView.getChildAt(0); //内容布局的第一个子view
            if (contentChild != null) {
                ViewCompat.setFitsSystemWindows(contentChild, false);
            }
            int statusHeight = UIHelper.getInstance().getStatusBarHeight(this); //状态栏高度

            // 透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //解决布局的第一个子布局的海边距问题
            View view0 = contentView.getChildAt(0);
            if (view0 != null && view0.getLayoutParams() != null) {
                // A first child exactly as tall as the status bar is treated as a spacer and
                // removed, and the next child is examined instead.
                if (view0.getLayoutParams().height == statusHeight) {
                    //该海边距为系统的占位view，so remove
                    contentView.removeView(view0);
                    view0 = contentView.getChildAt(0);
                }
            }
            if (view0 != null) {
                // The cast relies on the content frame being a FrameLayout, whose children carry
                // FrameLayout parameters.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view0.getLayoutParams();
                // Example: with a 24px status bar, a top margin of 72 becomes 48; a margin of 10
                // is left alone.
                if (lp != null && lp.topMargin >= statusHeight) {
                    lp.topMargin -= statusHeight;
                    view0.setLayoutParams(lp);
                }
            }
        }

    }
    //--------------------------------------------------------

    /**
     * 用户权限处理,
     * 如果全部获取, 则直接过.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * 权限被拒绝时，提示用户前往设置中打开
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast names the app's label from resources so the user can find it in system
        // settings.
        UIHelper.getInstance().showLongToast("请前往设置->应用->" + getResources().getString(R.string.app_name) + "->权限中打开必要权限");
        LogUtils.e("onPermissionsDenied " + requestCode);
    }

    public boolean isRegEventBus(){
        return false;

    }

    /**
     * 根据action处理登录、重启、封号、退出及提示事件
     */
    public void handlerLoginAction(final Activity activity, final String action, String message) {
        // action must be non-null, since equals is called on it; an action not listed below is
        // ignored.
        if(action.equals("login") || action.equals("restart")){
            showNetLessDialogShowMsgAndJump(activity,action, message);
        }else if(action.equals("fenghao")){
            //账户被封号
            TipsDialog accountDialog = new TipsDialog(activity,message);
            // Dismissing the ban dialog finishes this activity, not the activity passed in, and
            // then exits the app through ActivityManager.
            accountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BaseActivity.this.finish();
                    ActivityManager.getInstance().AppExit(getApplicationContext());
                }
            });

            if (!isFinishing()) {
                accountDialog.show();
            }
        }else if(action.equals("quick")){
            this.finish();
        }else if(action.equals("toast")){
            // An empty message falls back to the no-network dialog showing empty text.
            if(!StringUtils.isEmpty(message)){
                UIHelper.getInstance().showShortToast(message);
            }else{
                showNetLessDialogShowMsg("");
            }
        }
    }

    protected void showNetLessDialogShowMsg(String msg){
        if (!isFinishing()) {
            NONetDialog dialog = new NONetDialog(BaseActivity.this, msg,new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Only the close button reacts: the activity finishes and System.exit(0) ends
                    // the whole process.
                    if (v.getId() == R.id.close_app_but) {
                        BaseActivity.this.finish();
                        System.exit(0);
                    }
                }
            });
            dialog.show();
        }
    }

    protected void showNetLessDialogShowMsgAndJump(final Activity activity, final String action, String message){
        if (!isFinishing()) {
            NONetDialog dialog = new NONetDialog(this, message, "确定", new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.close_app_but) {
                        // Any action other than "login", which here can only be "restart", goes to
                        // the splash screen.
                        if("login".equals(action)){
                            UIHelper.getInstance().toLoginActivity(activity);
                        }else{
                            UIHelper.getInstance().toSplashActivity(activity);
                        }
                    }
                }
            });
            dialog.show();
        }
    }

}
