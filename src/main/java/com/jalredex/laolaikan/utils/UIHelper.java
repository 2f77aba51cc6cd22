/*
 * Groups navigation and small UI helpers behind a lazily created single instance. Its methods
 * build Intents to open a link in an external viewer, restart the app at the splash screen, and
 * open the medal, settings and two web view screens. Both toast methods share one static Toast, so
 * each new toast cancels the one still showing. getStatusBarHeight reads the status bar dimension
 * through reflection.
 */
package com.jalredex.laolaikan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.common.utils.AppUtils;
import com.jalredex.laolaikan.activity.AchievementSHActivity;
import com.jalredex.laolaikan.activity.RTSplashActivity;
import com.jalredex.laolaikan.activity.SettingActivity;
import com.jalredex.laolaikan.activity.WebViewActivity;
import com.jalredex.laolaikan.activity.WebViewLLKActivity;

/**
 * Ui辅助工具类
 */
public class UIHelper {

    /**
     * 单例模式
     */
    private static UIHelper instance;
    /**
     * Static so the current toast can be cancelled from any call, whichever toast method created
     * it.
     */
    private static Toast toast;

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static UIHelper getInstance() {
        if (instance == null) {
            synchronized (UIHelper.class) {
                if (instance == null) {
                    instance = new UIHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 使用系统浏览器打开链接
     *
     * @param context
     * @param link
     */

    public void toOpenBrowserActivity(final Activity context, String link) {
        try {
            // Joining with the empty string turns a null link into the text "null" instead of
            // passing null to Uri.parse.
            link = "" + link;
            final Uri uri = Uri.parse(link);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            // If no app can handle the ACTION_VIEW intent, startActivity throws
            // ActivityNotFoundException, which the catch below reports as a toast.
            context.startActivity(intent);
        } catch (Exception e) {
            showShortToast("打开浏览器异常...");
        }
    }


    /**
     * 显示短暂吐司
     *
     * @param msg
     */
    public void showShortToast(String msg) {
        // Cancelling first makes rapid calls replace the visible toast rather than queue behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppUtils.getApplication(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLongToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppUtils.getApplication(), msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 跳转到登录注册页面
     */
    public void toLoginActivity(Activity context) {
        // Only finishes the calling activity; no new screen is started here.
        context.finish();
    }

    /**
     * 启动页开始
     *
     * @param activity
     */
    public void toSplashActivity(Activity activity) {
        Intent intent = new Intent(activity, RTSplashActivity.class);
        //清空当前任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK; with
        // both set, the existing task is emptied and the splash becomes its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 获取状态栏的高度
     *
     * @param context
     * @return status_bar_height
     */
    public int getStatusBarHeight(Context context) {
        // Stays -1 when any reflection step fails, for example when the internal class or field is
        // not present.
        int statusHeight = -1;
        try {
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The static field holds the resource id; it is read through toString and parseInt,
            // and getDimensionPixelSize then turns that dimension into pixels for this device's
            // density.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 勋章页面跳转
     */
    public void toMedalActivity(Activity activity) {
        final Intent intent = new Intent(activity, AchievementSHActivity.class);
        activity.startActivity(intent);
    }


    /**
     * 跳转WebViewActivity加载url
     * @param activity
     * @param url
     * @param scene
     */
    public void toBaiduWebViewActivity(Activity activity, String url, String scene) {
        // The URL and scene travel as separate extras under WebViewActivity's own key constants.
        Intent intent = new Intent(activity,WebViewActivity.class);
        intent.putExtra(WebViewActivity.GET_URL,url);
        intent.putExtra(WebViewActivity.SCENE,scene);
        activity.startActivity(intent);
    }

    /**
     * 设置打开的activity
     * @param activity
     */
    public void toSettingActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 内部打开H5界面
     * @param activity
     * @param url
     */
    public void  toWebViewActivity(Activity activity,String url){

        // The URL is nested twice, under "loadUrl" inside a Bundle stored as "webViewBundle", so
        // the receiving activity must unpack both levels.
        final Intent intent = new Intent(activity, WebViewLLKActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("loadUrl", url);
        //把要向下传递的数据放到Intent中
        intent.putExtra("webViewBundle", bundle);
        activity.startActivity(intent);

    }

}
