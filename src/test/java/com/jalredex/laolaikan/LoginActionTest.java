/*
 * Each test starts on the main screen, then sends signed requests through NetRequestUtil with that
 * screen as host and checks what follows each server ret_code action: a dialog, a return to the
 * splash screen, a toast or a finished screen. post blocks until the success callback has stored
 * the body, and clickDialogButton closes the NONetDialog and runs the click's follow-up. The last
 * test checks that two SharePManager values are write-once and that isNewDay fires once per day.
 */
package com.jalredex.laolaikan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.android.common.utils.GsonUtils;
import com.jalredex.laolaikan.activity.RTSplashActivity;
import com.jalredex.laolaikan.activity.MainActivity;
import com.jalredex.laolaikan.dialog.NONetDialog;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.BaseRequest;
import com.jalredex.laolaikan.net.request.TaskInfoRequest;
import com.jalredex.laolaikan.net.request.TokenLoginRequest;
import com.jalredex.laolaikan.utils.SppidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** The server's actions on a non-1 ret_code, through NetRequestUtil's activity post; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginActionTest extends AppTest {

    /**
     * Rebuilt by openScreen before each test; post hands it to NetRequestUtil, so any server
     * action lands on this screen.
     */
    private MainActivity activity;
    /**
     * Bodies in arrival order; post waits until this list is non-empty, so each test reads index
     * 0.
     */
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void openScreen() {
        activity = main();
    }

    /**
     * The sppid header comes from the caller, so a test can send a signature made by SppidUtils or
     * a forged one; the body is the request serialised by Gson.
     */
    private void post(String path, BaseRequest request, String sppid) {
        RequestParams params = new RequestParams(AppURL.getHOST() + path);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(GsonUtils.get().toJson(request));
        NetRequestUtil.getInstance().post(activity, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The body comes first; the server's action is handled after.
                assertFalse(ShadowDialog.getLatestDialog() instanceof NONetDialog);
                bodies.add(result);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
        // runUntil returns false after 5000 ms, so a request with no success callback fails here
        // rather than as an index error later.
        assertTrue(Start.runUntil(() -> !bodies.isEmpty(), 5000));
    }

    /**
     * Closes the NONetDialog that must be showing; the step lets the click's follow-up (finish or
     * restart) run before the caller checks.
     */
    private Dialog clickDialogButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NONetDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_app_but).performClick();
        Start.step();
        return dialog;
    }

    @Test
    public void loginActionClosesTheScreen() {
        // An empty token makes the server answer with the login action, whose dialog text is
        // checked on screen.
        SharePManager.getInstance().saveToken("");
        TaskInfoRequest request = new TaskInfoRequest();
        post(AppURL.TASK_INFO, request, SppidUtils.getHeaderSppid(request, null));
        assertTrue(bodies.get(0).contains("\"ret_action\":\"login\""));
        assertTrue(Start.screen().contains("请重新登录"));
        clickDialogButton();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartActionGoesBackToSplash() {
        // A user id the server does not know makes token login answer with restart; closing its
        // dialog starts RTSplashActivity with FLAG_ACTIVITY_CLEAR_TASK set.
        SharePManager.getInstance().setUserId("unknown-device");
        TokenLoginRequest request = new TokenLoginRequest();
        post(AppURL.APP_TOKEN_LOGIN, request, SppidUtils.getHeaderSppid(request, null));
        clickDialogButton();
        assertTrue(Start.current() instanceof RTSplashActivity);
        assertTrue((Start.current().getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void toastActionShowsMessage() {
        // A forged sppid fails the server's signature check; the toast action only shows the
        // message and leaves the screen running.
        post(AppURL.TASK_INFO, new TaskInfoRequest(), "forged");
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void quickActionFinishes() {
        // Called directly with no request; "quick" finishes the screen even with an empty message.
        activity.handlerLoginAction(activity, "quick", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smidAndOaidAreWrittenOnceAndNewDayIsTrueOncePerDay() {
        SharePManager preferences = SharePManager.getInstance();
        // Clears the keys first; commit writes synchronously, so the setters below start from an
        // empty state.
        preferences.getPreferences().edit().remove("smid").remove("oaid").remove("day_of_year").commit();
        preferences.setSMID("first");
        preferences.setSMID("second");
        assertEquals("first", preferences.getSMID());
        preferences.setOAID("oaid-1");
        preferences.setOAID("oaid-2");
        assertEquals("oaid-1", preferences.getOAID());
        // With day_of_year cleared, the first call reports a new day and a second call on the same
        // day does not.
        assertTrue(preferences.isNewDay());
        assertFalse(preferences.isNewDay());
    }
}
