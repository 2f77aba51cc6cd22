/*
 * Starts the app's shared services in a fixed order when the process begins. A caller gets the
 * lazily created singleton and calls init once with the Application. init sets up logging,
 * suppresses the platform's hidden-API warning through reflection, starts the cn.shuzilm.core SDK
 * and the xUtils library, and fills SharePManager before anything that reads it. getOAID and
 * getShumengID then fetch identifiers asynchronously and persist them through SharePManager, which
 * keeps only the first non-empty value of each. getShumengID is public, so other code can fetch
 * the same ID later with a callback.
 */
package com.jalredex.laolaikan.manager;

import android.app.Application;
import android.content.Context;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.android.common.utils.LogUtils;
import com.android.common.utils.StringUtils;
import com.jalredex.laolaikan.callback.CommonCallback;
import com.jalredex.laolaikan.utils.OAIDHelper;
import com.jalredex.laolaikan.utils.SensorUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xutils.x;

public class InitManager {

    private static InitManager instance;

    /**
     * Double-checked: the unsynchronized null test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any SharePManager getter, because this is what gives SharePManager its
     * Context; isDebug only reaches LogUtils, while xUtils debug output is always turned off.
     */
    public void init(Application application, boolean isDebug) {
        LogUtils.init(isDebug, "LaoLaiKan");
        closeAndroidPDialog();
        initShumengSDK(application);
        x.Ext.init(application);
        x.Ext.setDebug(false);
        // Has to precede getOAID and getShumengID: both read and write preferences, which need the
        // Context stored here.
        SharePManager.getInstance().init(application);
        getOAID(application);
        // A null callback means the ID is only fetched and stored, not handed back to anyone.
        getShumengID(application,null);
        SensorUtils.getInstance().init(application);
        if (SharePManager.getInstance().isNewDay() && !StringUtils.isEmpty(SharePManager.getInstance().getUserId())) {
        }
    }

    private void initBox() {
    }

    /**
     * Android P
     */
    public void closeAndroidPDialog() {
        try {
            // Only looks up the constructor and makes it accessible; no instance is created, and a
            // failure here does not stop the second block from running.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as the receiver and returns
            // this process's ActivityThread.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the hidden-API warning as already shown on that ActivityThread; any reflective
            // failure is printed and otherwise ignored.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数盟id
     */
    private void initShumengSDK(Application application) {
        try {
            // Any Throwable, including linkage errors from the SDK, is swallowed, so a failed
            // start only shows up later as a missing ID.
            Main.init(application, "YOUR_SHUMENG_APP_KEY");
        } catch (Throwable e) {
        }
    }

    /**
     * Answers through the callback, either at once on the calling thread when an ID is already
     * stored, or later from the SDK's Listener; exceptions from getQueryID are dropped, so on
     * failure the callback is never called.
     */
    public void getShumengID(Application application, CommonCallback commonCallback) {
        if (!StringUtils.isEmpty(SharePManager.getInstance().getSMID())) {
            if (commonCallback!=null)
            commonCallback.onCallback(SharePManager.getInstance().getSMID());
        } else {
            try {
                Main.getQueryID(application, SharePManager.getInstance().getChannel(), "", 1, new Listener() {
                    @Override
                    public void handler(String smID) {
                        LogUtils.e(smID);
                        // setSMID keeps only the first stored ID, yet the callback below still
                        // receives this fresh smID.
                        SharePManager.getInstance().setSMID(smID);
                        if (commonCallback!=null)
                        commonCallback.onCallback(smID);
                    }
                });
            } catch (Exception e) {
            }
        }
    }


    private void getOAID(Context context) {
        if (StringUtils.isEmpty(SharePManager.getInstance().getOAID())) {
            // The helper is created only for its side effect; its callback persists the OAID, and
            // only while no OAID is stored yet.
            new OAIDHelper(context, oaid -> SharePManager.getInstance().setOAID(oaid));
        }
    }


}
