/*
 * Opens the medal exchange, the settings screen and the H5 view from the Mine tab or from
 * UIHelper, and checks what they show and send. Medal tests find cells by name across the section
 * grids, open the detail dialog and wait for the server's answer to change the counts. The H5 test
 * compares how an absolute URL and a path are loaded, with headers and cookie. The class runs on a
 * screen 1000dp high.
 */
package com.jalredex.laolaikan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalredex.laolaikan.activity.AchievementSHActivity;
import com.jalredex.laolaikan.activity.MainActivity;
import com.jalredex.laolaikan.activity.SettingActivity;
import com.jalredex.laolaikan.activity.WebViewLLKActivity;
import com.jalredex.laolaikan.dialog.DialogSHAchievementDetail;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Medal exchange, settings and the H5 view, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MedalSettingsWebTest extends AppTest {

    /**
     * Opens the main screen, switches to Mine, taps the button and waits for the screen; the raw
     * casts satisfy started's Activity bound.
     */
    private <T> T fromMine(int button, Class<T> screen) {
        MainActivity main = main();
        tap(main.findViewById(R.id.rl_tab2));
        tap(main.findViewById(button));
        return (T) started((Class) screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The medal cell with the given name, or null while the list does not show it. */
    private static View medal(RecyclerView list, String name) {
        // Scans every laid-out section and its inner grid; sections without the grid are skipped
        // by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView grid = list.getChildAt(i).findViewById(R.id.rv_shenhe_achievement);
            for (int j = 0; grid != null && j < grid.getChildCount(); j++) {
                if (name.equals(text(grid.getChildAt(j), R.id.tv_achievementName))) {
                    return grid.getChildAt(j);
                }
            }
        }
        return null;
    }

    /**
     * Clicks the cell's content and requires the detail dialog to be the latest one and showing.
     */
    private static Dialog open(View medal) {
        medal.findViewById(R.id.ll_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSHAchievementDetail && dialog.isShowing());
        return dialog;
    }

    @Test
    public void medalsAreShownAndExchangedForPoints() throws Exception {
        AchievementSHActivity medals = fromMine(R.id.btn_exchange, AchievementSHActivity.class);
        RecyclerView list = medals.findViewById(R.id.recyclerView);
        assertTrue(Start.runUntil(() -> medal(list, "阅读新手") != null, 5000));
        assertEquals("勋章兑换", text(medals, R.id.tv_tool_bar_title));
        // A fresh device owns 0 of the 6 medals, at 0%.
        assertEquals("0", text(medals, R.id.tv_achievementCountGot));
        assertEquals("6", text(medals, R.id.tv_achievementCountCanGet));
        assertEquals("0%", text(medals, R.id.tv_moreThan));
        assertTrue(Start.screen().contains("阅读勋章") && Start.screen().contains("签到勋章"));
        assertEquals("50积分", text(medal(list, "阅读新手"), R.id.tv_exchangeCoin));
        // The reading section's grid holds three medals.
        assertEquals(3, ((RecyclerView) medal(list, "阅读新手").getParent()).getChildCount());

        // With 0 points, the 200-point medal is refused: the toast names the 200 shortfall, the
        // dialog stays open and nothing is owned.
        Dialog refused = open(medal(list, "阅读大师"));
        assertTrue(Start.screen().contains("200积分"));
        refused.findViewById(R.id.btn_exchange_medal).performClick();
        assertTrue(Start.runUntil(() -> "积分不足，还差200积分".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(refused.isShowing());
        assertTrue(device().owned.isEmpty());
        refused.dismiss();

        // 120 points buy the 50-point medal: 70 remain, the dialog closes, the count reaches 1 and
        // the cell shows as got with its exchange button gone.
        device().points = 120;
        Dialog exchange = open(medal(list, "阅读新手"));
        exchange.findViewById(R.id.btn_exchange_medal).performClick();
        assertTrue(Start.runUntil(() -> "1".equals(text(medals, R.id.tv_achievementCountGot)), 5000));
        assertFalse(exchange.isShowing());
        assertEquals(70, device().points);
        assertTrue(Start.runUntil(() -> medal(list, "阅读新手") != null
                && "已获得".equals(text(medal(list, "阅读新手"), R.id.tv_alreadyGet)), 5000));
        assertEquals(View.GONE, medal(list, "阅读新手").findViewById(R.id.ll_getAchievement).getVisibility());

        // Adds medal id 4 on the server only; pull-to-refresh must bring the count to 2.
        device().owned.add(4);
        pullToRefresh(medals.findViewById(R.id.swipeRefreshLayout));
        assertTrue(Start.runUntil(() -> "2".equals(text(medals, R.id.tv_achievementCountGot)), 5000));

        tap(medals.findViewById(R.id.iv_left_bar));
        assertTrue(medals.isFinishing());
    }

    @Test
    public void settingsShowVersionAndOpenAgreements() {
        SettingActivity settings = fromMine(R.id.image_setting, SettingActivity.class);
        assertEquals(settings.getString(R.string.setting), text(settings, R.id.tv_tool_bar_title));
        // The version text must match the app's version name.
        assertEquals("1.0.1", text(settings, R.id.three_version));
        tap(settings.findViewById(R.id.layout_private_agreement));
        WebViewLLKActivity privacy = started(WebViewLLKActivity.class);
        // Each agreement row opens WebViewLLKActivity on the host's agreement page with
        // sysname=laolaikan.
        assertEquals("http://api.example/agreement/privacy?sysname=laolaikan",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        tap(settings.findViewById(R.id.layout_user_agreement));
        WebViewLLKActivity user = started(WebViewLLKActivity.class);
        assertEquals("http://api.example/agreement/userAgreement?sysname=laolaikan",
                shadowOf((WebView) user.findViewById(R.id.webView)).getLastLoadedUrl());
        tap(settings.findViewById(R.id.iv_left_bar));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void h5ViewBuildsRelativeUrlsAndStepsBack() {
        MainActivity main = main();
        // A full URL is loaded unchanged and without the sppid header.
        UIHelper.getInstance().toWebViewActivity(main, server.start() + "/agreement/privacy");
        WebViewLLKActivity absolute = started(WebViewLLKActivity.class);
        WebView absoluteView = absolute.findViewById(R.id.webView);
        assertEquals(server.start() + "/agreement/privacy", shadowOf(absoluteView).getLastLoadedUrl());
        assertFalse(shadowOf(absoluteView).getLastAdditionalHttpHeaders().containsKey("sppid"));

        // A path gets the host in front and a query of sysname, token, vc, vn and os ending in
        // equipmentid; a 32-character sppid goes in the header and is also set as this URL's
        // cookie.
        UIHelper.getInstance().toWebViewActivity(main, "/agreement/user");
        WebViewLLKActivity relative = started(WebViewLLKActivity.class);
        WebView web = relative.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        String id = SharePManager.getInstance().getUserId();
        assertTrue(url, url.startsWith(server.start() + "/agreement/user?sysname=laolaikan&token="
                + SharePManager.getInstance().getToken() + "&vc=101&vn=1.0.1&os=Android&"));
        assertTrue(url.endsWith("&equipmentid=" + id));
        String sppid = shadowOf(web).getLastAdditionalHttpHeaders().get("sppid");
        assertEquals(32, sppid.length());
        assertEquals("sppid=" + sppid, CookieManager.getInstance().getCookie(url));

        // The title received from the page goes to the toolbar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "用户协议");
        assertEquals("用户协议", text(relative, R.id.tv_tool_bar_title));
        // The back layout goes back while the page has history and finishes the screen once it has
        // none.
        shadowOf(web).setCanGoBack(true);
        relative.findViewById(R.id.ll_backLayout).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(relative.isFinishing());
        shadowOf(web).setCanGoBack(false);
        relative.findViewById(R.id.ll_backLayout).performClick();
        assertTrue(relative.isFinishing());
    }
}
