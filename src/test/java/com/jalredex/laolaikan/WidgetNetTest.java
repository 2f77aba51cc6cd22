/*
 * Drives BaseWebView and NetRequestUtil directly and records every callback as a short string in
 * events, so each check can compare the exact sequence of calls. The web view test covers scroll,
 * top and end callbacks, a single height report while drawing, and which touches count as video or
 * image taps. The network test covers several requests to the running backend: a signed JSON post
 * with a listener, one without a listener, and a plain GET. It ends with a post and a get to the
 * stopped backend, both of which must fail.
 */
package com.jalredex.laolaikan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.common.utils.GsonUtils;
import com.android.common.utils.Utils;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.ActicleProfitRequest;
import com.jalredex.laolaikan.net.request.TaskInfoRequest;
import com.jalredex.laolaikan.utils.SppidUtils;
import com.jalredex.laolaikan.widget.BaseWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** BaseWebView and NetRequestUtil, through short callers of their own. */
@RunWith(RobolectricTestRunner.class)
public class WidgetNetTest extends AppTest {

    /**
     * Shared by every listener both helpers create. It is cleared between phases so each assertion
     * sees only that phase's calls.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Connects every listener BaseWebView offers to events. Scroll deltas are recorded as dyN and
     * scroll positions as begin->current.
     */
    private BaseWebView webView() {
        BaseWebView view = new BaseWebView(RuntimeEnvironment.getApplication());
        view.setOnScrollChangeListener(new BaseWebView.OnScrollChangeListener() {
            public void onPageEnd(int l, int t, int oldl, int oldt) { events.add("end"); }
            public void onPageTop(int l, int t, int oldl, int oldt) { events.add("top"); }
            public void onScrollChanged(int l, int t, int oldl, int oldt) { events.add("scroll"); }
        });
        view.setmOnScrollChangeCallback(new BaseWebView.OnScrollChangedCallback() {
            public void onScroll(int l, int t, int dx, int dy) { events.add("dy" + dy); }
            public void onScrollPosition(int begin, int current) { events.add(begin + "->" + current); }
        });
        view.setOnMyWebViewHeightListener(height -> events.add("height" + height));
        view.setTouchVideoListener(() -> events.add("video"));
        view.setTouchBigImgListener(() -> events.add("image"));
        return view;
    }

    /**
     * Builds a touch at x 10 and the given y. Only y decides between the video and image areas
     * checked below.
     */
    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    @Test
    public void baseWebViewReportsScrollsContentHeightAndTouches() {
        BaseWebView tall = webView();
        // With height 100, the return from 40 to 0 is reported as top. The empty view below has no
        // height and reports end for the same return.
        tall.setBottom(100);
        tall.scrollTo(0, 40);
        tall.scrollTo(0, 0);
        assertEquals(List.of("scroll", "dy40", "top", "dy-40"), events);

        events.clear();
        BaseWebView empty = webView();
        empty.scrollTo(0, 30);
        empty.scrollTo(0, 0);
        assertEquals(List.of("scroll", "dy30", "end", "dy-30"), events);

        events.clear();
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Drawing twice must give exactly one height report, carrying the value of
        // getContentHeight.
        empty.draw(canvas);
        empty.draw(canvas);
        assertEquals(List.of("height" + empty.getContentHeight()), events);

        events.clear();
        // videoArea is 200 dp in pixels. A down at videoArea - 1 must report video then image, and
        // a down at videoArea + 1 only image.
        int videoArea = Utils.dip2px(empty.getContext(), 200);
        empty.onTouchEvent(touch(MotionEvent.ACTION_DOWN, videoArea - 1));
        empty.scrollTo(0, 25);
        // The up after a 25-pixel scroll reports the position at the down and at the up, as 0->25.
        empty.onTouchEvent(touch(MotionEvent.ACTION_UP, videoArea - 1));
        empty.onTouchEvent(touch(MotionEvent.ACTION_DOWN, videoArea + 1));
        assertEquals(List.of("video", "image", "scroll", "dy25", "0->25", "image"), events);
    }

    /**
     * A success records the body. A failure records failed, and finished follows in both cases.
     */
    private NetRequestUtil.NetResponseListener listener() {
        return new NetRequestUtil.NetResponseListener() {
            public void onSuccess(String result) { events.add(result); }
            public void onFailed(Throwable ex, boolean isOnCallback) { events.add("failed"); }
            public void onFinished() { events.add("finished"); }
        };
    }

    /**
     * Serializes request with GsonUtils as the JSON body and puts the given signature into the
     * sppid header.
     */
    private static RequestParams json(String url, Object request, String sppid) {
        RequestParams params = new RequestParams(url);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(GsonUtils.get().toJson(request));
        return params;
    }

    @Test
    public void netRequestUtilHandsBodiesFailuresAndFinishToTheListener() {
        main();
        TaskInfoRequest info = new TaskInfoRequest();
        NetRequestUtil.getInstance().post(json(AppURL.getHOST() + AppURL.TASK_INFO, info, SppidUtils.getHeaderSppid(info, null)), listener());
        assertTrue(Start.runUntil(() -> events.contains("finished"), 5000));
        // ret_code 1 with a tasks array marks a successful task-info answer.
        assertTrue(events.get(0).contains("\"ret_code\":1") && events.get(0).contains("\"tasks\""));

        ActicleProfitRequest profit = new ActicleProfitRequest();
        profit.setScene(ActicleProfitRequest.SCENE_ARTICLE);
        NetRequestUtil.getInstance().post(json(AppURL.getHOST() + AppURL.ARTICLE_PROFIT, profit, SppidUtils.getHeaderSppid(profit, null)), null);
        // With a null listener nothing reaches events, so the test waits for the backend's article
        // count for this user id to reach 1.
        assertTrue(Start.runUntil(() -> server.device(SharePManager.getInstance().getUserId()).articleCount == 1, 5000));

        events.clear();
        NetRequestUtil.getInstance().get(new RequestParams(AppURL.getHOST() + "/agreement/privacy"), listener());
        assertTrue(Start.runUntil(() -> events.contains("finished"), 5000));
        assertTrue(events.get(0).contains("隐私政策"));

        // The host is saved before stopping so both requests go to the closed address. Each must
        // produce failed then finished, four events in all.
        String closed = AppURL.getHOST();
        server.stop();
        events.clear();
        NetRequestUtil.getInstance().post(new RequestParams(closed + AppURL.TASK_INFO), listener());
        NetRequestUtil.getInstance().get(new RequestParams(closed + "/agreement/privacy"), listener());
        assertTrue(Start.runUntil(() -> events.size() == 4, 5000));
        assertEquals(List.of("failed", "finished", "failed", "finished"), events);
    }
}
