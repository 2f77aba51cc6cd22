package com.jalredex.laolaikan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalredex.laolaikan.activity.MainActivity;
import com.jalredex.laolaikan.manager.SharePManager;

import backend.BackendServer;

import org.junit.After;
import java.lang.reflect.Field;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A fresh install pointed at a backend stand-in of its own. */
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void setUp() {
        server = new BackendServer(0);
        server.askPermissions = false;
        Start.install(server.start());
    }

    /** Closes this test's windows, so no late layout pass of theirs reaches the next test. */
    @After
    public void tearDown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        for (ActivityController<? extends Activity> controller : Start.controllers) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        server.stop();
    }

    protected void agree() {
        Start.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
    }

    protected boolean reached(Class<?> cls) {
        return Start.runUntil(() -> cls.isInstance(Start.current()), 10000);
    }

    /** From the launcher through consent and startup to the main screen. */
    protected MainActivity main() {
        agree();
        assertTrue(reached(MainActivity.class));
        return (MainActivity) Start.current();
    }

    protected BackendServer.Device device() {
        return server.device(SharePManager.getInstance().getUserId());
    }

    /** A pull-to-refresh gesture: hands on to the layout's listener as the gesture would. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** A user's tap: xUtils drops a click that comes within 300 ms of the one before. */
    protected static void tap(View view) {
        Start.runUntil(() -> false, 320);
        view.performClick();
        Start.step();
    }

    protected static <T extends Activity> T started(Class<T> cls) {
        assertTrue(Start.runUntil(() -> cls.isInstance(Start.current()), 5000));
        return cls.cast(Start.current());
    }
}
