package com.jalredex.laolaikan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalredex.laolaikan.activity.RTSplashActivity;
import com.jalredex.laolaikan.manager.MemCache;
import com.jalredex.laolaikan.manager.SharePManager;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start: starts the backend stand-in, points the app's stored setting sp_app_interface_domain
 * at it, launches RTSplashActivity in Robolectric as the launcher would, lets the main looper run
 * until the screen settles, then prints what a user sees. Run it with
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Activities of this app started so far, the newest last; their controllers beside them. */
    public static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Intents the app handed to other apps (browser, installer). */
    public static final List<Intent> external = new ArrayList<>();

    @Test
    public void start() {
        BackendServer server = new BackendServer(0);
        install(server.start());
        launch();
        settle();
        System.out.println(screen());
        server.stop();
    }

    /**
     * A fresh install whose settings point at the given server. Clears what the app keeps in
     * statics between launches in one process (stored settings, MemCache, sticky events).
     */
    public static void install(String serverUrl) {
        // Lets answers still on their way from an earlier launch in this process land first.
        runUntil(() -> false, 300);
        try {
            Field preferences = SharePManager.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            preferences.set(null, null);
            for (Field field : MemCache.class.getDeclaredFields()) {
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == String.class ? "" : field.getType() == long.class ? (Object) 0L : (Object) 0);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EventBus.getDefault().removeAllStickyEvents();
        controllers.clear();
        external.clear();
        SharePManager.getInstance().init(RuntimeEnvironment.getApplication());
        SharePManager.getInstance().getPreferences().edit().clear()
                .putString("sp_app_interface_domain", serverUrl).commit();
    }

    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), RTSplashActivity.class.getName());
        controllers.add(Robolectric.buildActivity(RTSplashActivity.class, intent).setup());
        return current();
    }

    public static Activity current() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return controllers.get(controllers.size() - 1).get();
    }

    /** Runs the main looper (and its clock) with real time until the condition holds; false on timeout. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
    }

    /** Runs until the screen has not changed for a second (at most 15 s). */
    public static void settle() {
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        runUntil(() -> {
            String now = screen();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        }, 15000);
    }

    /** One 20 ms slice: runs due main-thread work and starts the activities the app asked for. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            String cls = next.getComponent() == null ? null : next.getComponent().getClassName();
            if (cls == null || !cls.startsWith(BuildConfig.APPLICATION_ID)) {
                external.add(next);
                continue;
            }
            try {
                Activity previous = current();
                controllers.add(Robolectric.buildActivity((Class) Class.forName(cls), next).setup());
                ActivityController<? extends Activity> old = controllerOf(previous);
                if (old != null && !previous.isDestroyed()) {
                    old.pause().stop();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (ActivityController<? extends Activity> controller : controllers) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** What a user sees: the foreground activity, the texts of its visible views, open dialogs, the last toast. */
    public static String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("Activity: ").append(activity.getClass().getSimpleName())
                .append(activity.isFinishing() ? " (finished)" : "").append('\n');
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("Dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
