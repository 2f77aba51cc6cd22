/*
 * Drives the main screen: tab switching, back-to-exit, the news pager and its feed links, text
 * zoom, the video feed's reward counting and audio focus, the article view, and the Mine tab's
 * task list and sign-in. Tests tap views or call WebViewClient callbacks straight from the
 * shadows, then wait on the server device's counters or on screen text through Start.runUntil.
 * fragment, webView and client look up the live fragment, its WebView and the client it installed,
 * and relaunch restarts the app past consent.
 */
package com.jalredex.laolaikan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jalredex.laolaikan.activity.AchievementSHActivity;
import com.jalredex.laolaikan.activity.MainActivity;
import com.jalredex.laolaikan.activity.SettingActivity;
import com.jalredex.laolaikan.activity.WebViewActivity;
import com.jalredex.laolaikan.fragment.FragmentMine;
import com.jalredex.laolaikan.fragment.FragmentNews;
import com.jalredex.laolaikan.fragment.FragmentVideo;
import com.jalredex.laolaikan.fragment.FragmentWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** The main screen, its three tabs, the article view and the Mine tab's tasks. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {

    /**
     * Returns the first fragment of the class the manager holds, or null; hidden tab fragments
     * stay in the manager, so they are found too.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static WebView webView(Fragment fragment) {
        return fragment.getView().findViewById(R.id.webView);
    }

    private static WebViewClient client(WebView webView) {
        // The client the fragment installed, so tests can call its callbacks as the WebView would.
        return shadowOf(webView).getWebViewClient();
    }

    /** A page request as the WebView hands it to shouldInterceptRequest. */
    private static final WebResourceRequest REQUEST = new WebResourceRequest() {
        // A GET for a sub-resource, not the main frame, used to feed the video page's request
        // counting.
        public Uri getUrl() { return Uri.parse("https://video.example/chunk"); }
        public boolean isForMainFrame() { return false; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
    };

    /**
     * For each of the three tabs, the icon must come from its focus mipmap and the text must use
     * tabSelectTrue only at index selected; every other tab must show its default icon and
     * tabSelectFalse.
     */
    private static void assertTab(MainActivity main, int selected) {
        int[] focus = {R.mipmap.tab_news_focus, R.mipmap.tab_video_focus, R.mipmap.tab_mine_focus};
        int[] normal = {R.mipmap.tab_news_default, R.mipmap.tab_video_default, R.mipmap.tab_mine_default};
        int[] icons = {R.id.iv_tab0, R.id.iv_tab1, R.id.iv_tab2};
        int[] texts = {R.id.tv_tab0, R.id.tv_tab1, R.id.tv_tab2};
        for (int i = 0; i < 3; i++) {
            ImageView icon = main.findViewById(icons[i]);
            assertEquals(i == selected ? focus[i] : normal[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            int color = main.getResources().getColor(i == selected ? R.color.tabSelectTrue : R.color.tabSelectFalse);
            assertEquals(color, ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
        }
    }

    @Test
    public void tabsHighlightTheirIconAndTextAndShowTheirFragment() {
        MainActivity main = main();
        assertTab(main, 0);
        // tap waits 320 ms first, so each of these taps gets past xUtils' 300 ms click filter.
        tap(main.findViewById(R.id.rl_tab2));
        assertTab(main, 2);
        assertTrue(fragment(main, FragmentNews.class).isHidden());
        assertFalse(fragment(main, FragmentMine.class).isHidden());
        tap(main.findViewById(R.id.rl_tab1));
        assertTab(main, 1);
        FragmentVideo video = fragment(main, FragmentVideo.class);
        // Tapping the tab that is already selected keeps it selected and keeps the same
        // FragmentVideo shown.
        tap(main.findViewById(R.id.rl_tab1));
        assertTab(main, 1);
        assertFalse(video.isHidden());
        assertTrue(fragment(main, FragmentMine.class).isHidden());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = main();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms outlasts the two-second window, so the next press only restarts it; the press
        // after that, inside the window, finishes.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newsTabsLoadTheirFeedsAndOpenArticles() {
        MainActivity main = main();
        String screen = Start.screen();
        // Every title id from tab10 must appear on screen.
        for (int tab : FragmentNews.tab10()) {
            assertTrue(screen.contains(main.getString(tab)));
        }
        ViewPager pager = fragment(main, FragmentNews.class).getView().findViewById(R.id.viewpager);
        // One channel id per pager page, 11 in all; page i must have loaded a URL containing "/" +
        // id + "/".
        String[] ids = {"1022", "1001", "1057", "1043", "1042", "1035", "1040", "1007", "1013", "1068", "1025"};
        for (int i = 0; i < ids.length; i++) {
            // Without smooth scrolling, then a step, so the adapter builds the page;
            // instantiateItem then returns that existing fragment.
            pager.setCurrentItem(i, false);
            Start.step();
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertTrue(page instanceof FragmentWeb);
            assertTrue(shadowOf(webView(page)).getLastLoadedUrl().contains("/" + ids[i] + "/"));
        }
        WebView feed = webView((Fragment) pager.getAdapter().instantiateItem(pager, 10));
        // A URL with chk= stays in the feed: the call returns true, loads it in place and starts
        // no activity.
        assertTrue(client(feed).shouldOverrideUrlLoading(feed, "https://news.example/list?chk=1"));
        assertEquals("https://news.example/list?chk=1", shadowOf(feed).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Any other feed link opens WebViewActivity with the URL and scene "article", and the
        // server's article count reaches 1.
        client(feed).shouldOverrideUrlLoading(feed, "https://news.example/a1?from=feed");
        WebViewActivity article = started(WebViewActivity.class);
        assertEquals("https://news.example/a1?from=feed", article.getIntent().getStringExtra(WebViewActivity.GET_URL));
        assertEquals("article", article.getIntent().getStringExtra(WebViewActivity.SCENE));
        assertTrue(Start.runUntil(() -> device().articleCount == 1, 5000));
    }

    /**
     * Throws AssertionError for an activity not started through Start, whose controllers this
     * scans.
     */
    private static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : Start.controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity);
    }

    @Test
    public void newsPagesStayInTheirOwnPagerWhenTheScreenIsRecreated() {
        MainActivity main = main();
        // After recreate, Start.current() is the new instance; each restored FragmentNews must
        // have child pages in its own ViewPager.
        controller(main).recreate();
        Start.step();
        for (Fragment news : ((MainActivity) Start.current()).getSupportFragmentManager().getFragments()) {
            if (news instanceof FragmentNews) {
                assertTrue(((ViewPager) news.getView().findViewById(R.id.viewpager)).getChildCount() > 0);
            }
        }
    }

    @Test
    public void fontSizeButtonStepsTheNewsPagesTextZoom() {
        MainActivity main = main();
        ViewPager pager = fragment(main, FragmentNews.class).getView().findViewById(R.id.viewpager);
        // Page 0 is built before any tap, at zoom 100.
        WebView built = webView((Fragment) pager.getAdapter().instantiateItem(pager, 0));
        assertEquals(100, built.getSettings().getTextZoom());
        // Each tap steps the zoom 100, 125, 150, then back to 100 and on to 125, and the page
        // already built follows.
        for (int zoom : new int[]{125, 150, 100, 125}) {
            tap(main.findViewById(R.id.iv_right_bar));
            assertEquals(zoom, built.getSettings().getTextZoom());
        }
        // Page 5 is built after four taps, so it starts at the current zoom, 125.
        pager.setCurrentItem(5, false);
        Start.step();
        assertEquals(125, webView((Fragment) pager.getAdapter().instantiateItem(pager, 5)).getSettings().getTextZoom());
    }

    @Test
    public void videoFeedRewardsEveryEighthRequestAfterTwoSeconds() {
        MainActivity main = main();
        tap(main.findViewById(R.id.rl_tab1));
        AudioManager audio = (AudioManager) main.getSystemService(AudioManager.class);
        // Showing the video tab requests transient audio focus.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        WebView feed = webView(fragment(main, FragmentVideo.class));
        assertTrue(shadowOf(feed).getLastLoadedUrl().contains("/1085/"));

        // Eight requests inside the first two seconds, then 23 after them; the expected count is
        // 2, and the 300 ms wait below checks no third reward comes late.
        for (int i = 0; i < 8; i++) {
            client(feed).shouldInterceptRequest(feed, REQUEST);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int i = 0; i < 23; i++) {
            client(feed).shouldInterceptRequest(feed, REQUEST);
        }
        assertTrue(Start.runUntil(() -> device().videoCount == 2, 5000));
        Start.runUntil(() -> false, 300);
        assertEquals(2, device().videoCount);

        // Leaving the video tab abandons the listener its focus request used, and the latest
        // request no longer carries it.
        AudioManager.OnAudioFocusChangeListener shown = shadowOf(audio).getLastAudioFocusRequest().listener;
        tap(main.findViewById(R.id.rl_tab2));
        assertFalse(shown == shadowOf(audio).getLastAudioFocusRequest().listener);
        assertTrue(shown == shadowOf(audio).getLastAbandonedAudioFocusListener());

        // A link in the video feed opens the player with scene "short_video", which adds a third
        // video count.
        client(feed).shouldOverrideUrlLoading(feed, "https://video.example/v1");
        WebViewActivity player = started(WebViewActivity.class);
        assertEquals("short_video", player.getIntent().getStringExtra(WebViewActivity.SCENE));
        assertTrue(Start.runUntil(() -> device().videoCount == 3, 5000));
    }

    @Test
    public void articleViewShowsTitleKeepsQueriesAndHandsOffApks() {
        MainActivity main = main();
        // Opens the article screen directly with the URL and scene extras that the feed would
        // pass.
        Intent intent = new Intent(main, WebViewActivity.class)
                .putExtra(WebViewActivity.GET_URL, "https://news.example/a2").putExtra(WebViewActivity.SCENE, "article");
        main.startActivity(intent);
        WebViewActivity article = started(WebViewActivity.class);
        WebView page = article.findViewById(R.id.webView);
        assertEquals("https://news.example/a2", shadowOf(page).getLastLoadedUrl());
        assertTrue(Start.runUntil(() -> device().articleCount == 1, 5000));

        // Once the page finishes, the toolbar shows the WebView's title.
        client(page).onPageFinished(page, "https://news.example/a2");
        assertEquals(page.getTitle(), ((TextView) article.findViewById(R.id.tv_tool_bar_title)).getText().toString());

        // Links with or without a query load in the same view with the URL unchanged.
        assertTrue(client(page).shouldOverrideUrlLoading(page, "https://news.example/a3?utm=x"));
        assertEquals("https://news.example/a3?utm=x", shadowOf(page).getLastLoadedUrl());
        assertTrue(client(page).shouldOverrideUrlLoading(page, "https://news.example/a4"));
        assertEquals("https://news.example/a4", shadowOf(page).getLastLoadedUrl());

        // An apk link is handed off as an ACTION_VIEW intent, query kept; Start.external records
        // it after the step.
        assertTrue(client(page).shouldOverrideUrlLoading(page, "https://dl.example/app.apk?v=2"));
        Start.step();
        Intent apk = Start.external.get(0);
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("https://dl.example/app.apk?v=2", apk.getDataString());

        // A JS prompt is handled by cancelling it and returning true.
        JsPromptResult prompt = ShadowJsPromptResult.newInstance();
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, "https://news.example/a4", "name?", "", prompt));
        assertTrue(shadowOf(prompt).wasCancelled());

        // With history, the back key goes back once and keeps the screen; the toolbar back button
        // below finishes it even though the page can still go back.
        shadowOf(page).setCanGoBack(true);
        assertTrue(article.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(article.isFinishing());
        tap(article.findViewById(R.id.tool_bar_back));
        assertTrue(article.isFinishing());
    }

    /**
     * The row's view at the adapter position, or null when that row is not laid out.
     */
    private static View row(RecyclerView list, int index) {
        return list.getLayoutManager().findViewByPosition(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsTasksSignsInAndSwitchesTabs() throws Exception {
        MainActivity main = main();
        // Tells the server that today's counts hold three videos, so the task rows show that
        // count.
        device().dayOfCounts = LocalDate.now().getDayOfYear();
        device().videoCount = 3;
        tap(main.findViewById(R.id.rl_tab2));
        FragmentMine mine = fragment(main, FragmentMine.class);
        Supplier<RecyclerView> list = () -> mine.getView().findViewById(R.id.recyclerView);
        TextView score = mine.getView().findViewById(R.id.mine_score);
        // Waits for three task rows and a score of 0, the state a fresh device starts in.
        assertTrue(Start.runUntil(() -> list.get().getChildCount() == 3 && "0".equals(score.getText().toString()), 5000));
        View sign = row(list.get(), 0);
        assertEquals("签到", text(sign, R.id.btn_gain));
        NumberProgressBar progress = sign.findViewById(R.id.one_number_progress_bar);
        assertEquals(0, progress.getProgress());
        assertEquals(1, progress.getMax());
        assertFalse(text(sign, R.id.text_day_duty).isEmpty());
        assertEquals("100", text(sign, R.id.text_coin_number));
        // A recycled row takes the new count even where it is above the row's old max.
        RecyclerView.Adapter rows = list.get().getAdapter();
        // Binds position 1, whose progress is 3, into the sign-in row's holder whose bar max was
        // 1; binding 0 again restores the row for the steps below.
        rows.onBindViewHolder(list.get().getChildViewHolder(sign), 1);
        assertEquals(3, progress.getProgress());
        rows.onBindViewHolder(list.get().getChildViewHolder(sign), 0);

        // Sign-in adds 100 points, shown in the score and a success toast, then the row's button
        // text changes.
        sign.findViewById(R.id.btn_gain).performClick();
        assertTrue(Start.runUntil(() -> "100".equals(score.getText().toString()), 5000));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Start.runUntil(() -> "已签到".equals(text(row(list.get(), 0), R.id.btn_gain)), 5000));
        // A second sign-in on the same day gets the refusal toast, and the server's points stay
        // 100.
        row(list.get(), 0).performClick();
        row(list.get(), 0).findViewById(R.id.btn_gain).performClick();
        Start.runUntil(() -> false, 300);
        assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(100, device().points);

        // Changes the points on the server only; pull-to-refresh must reload the score from it.
        device().points = 250;
        pullToRefresh(mine.getView().findViewById(R.id.swipeRefreshLayout));
        assertTrue(Start.runUntil(() -> "250".equals(score.getText().toString()), 5000));

        // Row 1 switches to the video tab; coming back to Mine reloads the score, and row 2's
        // button switches to the news tab.
        row(list.get(), 1).performClick();
        Start.step();
        assertTab(main, 1);
        device().points = 300;
        tap(main.findViewById(R.id.rl_tab2));
        assertTrue(Start.runUntil(() -> "300".equals(score.getText().toString()), 5000));
        row(list.get(), 2).findViewById(R.id.btn_gain).performClick();
        Start.step();
        assertTab(main, 0);

        tap(main.findViewById(R.id.rl_tab2));
        tap(mine.getView().findViewById(R.id.image_setting));
        started(SettingActivity.class);
        tap(mine.getView().findViewById(R.id.btn_exchange));
        started(AchievementSHActivity.class);
    }

    /**
     * Finishes and destroys the running screen, then launches again; consent was already given, so
     * the launch is expected to reach MainActivity.
     */
    private static MainActivity relaunch(MainActivity running) {
        running.finish();
        controller(running).destroy();
        Start.launch();
        return started(MainActivity.class);
    }

    @Test
    public void relaunchedAppSignsInOnceAndShowsTheServersRefusal() {
        MainActivity first = main();
        tap(first.findViewById(R.id.rl_tab2));
        MainActivity second = relaunch(first);
        tap(second.findViewById(R.id.rl_tab2));
        RecyclerView list = fragment(second, FragmentMine.class).getView().findViewById(R.id.recyclerView);
        assertTrue(Start.runUntil(() -> list.getChildCount() == 3, 5000));
        row(list, 0).findViewById(R.id.btn_gain).performClick();
        assertTrue(Start.runUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // 500 ms for any late refusal toast to show up before checking it never did.
        Start.runUntil(() -> false, 500);
        assertFalse(ShadowToast.showedToast("今天已签到"));

        MainActivity third = relaunch(second);
        tap(third.findViewById(R.id.rl_tab2));
        assertTrue(Start.runUntil(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(100, device().points);
    }
}
