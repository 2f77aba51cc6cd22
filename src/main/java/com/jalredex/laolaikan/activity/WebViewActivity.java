/*
 * Shows one web page whose address comes from the launching Intent's "url" extra, and posts a
 * profit request tagged with a scene each time the activity is created. onCreate fixes the order:
 * read the extras, mark the screen shown, configure the WebView, attach the clients and load the
 * page, then post the request. Followed http or https links whose path ends in ".apk" go to
 * another app; other links reload in the same view. The static isOnShow flag follows the lifecycle
 * so other code can see whether this screen is in front. The back key steps through the web
 * history before it closes the screen.
 */
package com.jalredex.laolaikan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.common.utils.AndroidBug5497Workaround;
import com.android.common.utils.GsonUtils;
import com.android.common.utils.LogUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.base.BaseActivity;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.ActicleProfitRequest;
import com.jalredex.laolaikan.utils.SppidUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys: callers put the page address under "url" and may put a scene string under
     * "scene".
     */
    public static final String GET_URL = "url";
    public static final String SCENE = "scene";
    @ViewInject(R.id.tv_tool_bar_title)
    private TextView textTitle;

    @ViewInject(R.id.tm_progressBarLoading)
    private ProgressBar mLoadingProgress;

    @ViewInject(R.id.layout_root)
    LinearLayout rootLayout;

    @ViewInject(R.id.webView)
    private WebView webView;

    /**
     * Static, so every instance writes the same flag and the latest lifecycle event of any of them
     * wins; volatile makes each write visible to readers on other threads.
     */
    public static volatile boolean isOnShow = false;

    private Activity activity;
    private String loadUrl;
    /**
     * Sent as the scene of the profit request unless the Intent carries a "scene" extra.
     */
    private String scene = ActicleProfitRequest.SCENE_ARTICLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because initData reads loadUrl and gainProfit reads scene.
        getIntentExtra();
        // onCreate and onResume set this true; pause, stop and destroy clear it.
        isOnShow = true;
        initView();
        initData();
        gainProfit();
    }

    /**
     * Serialises a request holding the current scene to JSON and posts it to the article-profit
     * address. The success body and the failure message are only logged, so nothing on screen
     * depends on the result.
     */
    private void gainProfit() {
        ActicleProfitRequest request = new ActicleProfitRequest();
        request.setScene(scene);
        String json = GsonUtils.get().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.ARTICLE_PROFIT);
        // The sppid header is computed from the same request object after its scene is set.
        params.addHeader("sppid", SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                LogUtils.e(ex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Event(R.id.tool_bar_back)
    private void onBack(View view) {
        finish();
    }

    /**
     * Only configures the view and its settings; no page is loaded until initData runs.
     */
    private void initView() {

        activity = this;
        webView.setDrawingCacheBackgroundColor(Color.WHITE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        // setAlwaysDrawnWithCacheEnabled is called only on API 22 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webView.setAlwaysDrawnWithCacheEnabled(false);
        }
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.setNetworkAvailable(true);
        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);//支持缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setAppCacheEnabled(true); // 开启页面缓存
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDatabaseEnabled(true);
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true); // 支持缩放
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Web SQL databases are kept in the app's private "db" directory.
        settings.setDatabasePath(getDir("db", MODE_PRIVATE).getPath());
        // Hardware layer from KitKat on, software layer before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs may read other file URLs, but not content from any origin.
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        settings.setSupportMultipleWindows(false);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setEnableSmoothTransition(true);
        }
        // On API 17 and up, media may start without a user gesture.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // true表示需要手势才能播放媒体文件
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setGeolocationEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnShow = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnShow = false;
    }

    /**
     * If the Intent or its "url" extra is missing, loadUrl stays null and that null is what
     * initData passes to loadUrl.
     */
    private void getIntentExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            loadUrl = intent.getStringExtra(GET_URL);
            // Without the extra, scene keeps its "article" default.
            if (intent.hasExtra(SCENE)) {
                scene = intent.getStringExtra(SCENE);
            }
        }
    }

    /**
     * @Description: 初始化WebView的一些监听等
     */
    protected void initData() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    String scheme = intent.getScheme();

                    // A URL without a scheme makes getScheme return null and this call throw. The
                    // outer catch then drops the link without loading it.
                    if (scheme.equalsIgnoreCase("HTTP") || scheme.equalsIgnoreCase("HTTPS")) {
                        String path = url;
                        try {
                            // A URL without "?" makes indexOf return -1 and substring throw; the
                            // catch keeps the URL whole, so "a.com/x.apk?v=1" gives the path
                            // "a.com/x.apk" and "a.com/p" stays as is.
                            path = url.substring(0, url.indexOf("?"));
                        } catch (Exception e) {
                        }
                        // Only the query-free path is tested, so an .apk link with parameters is
                        // still caught. It is handed to another app whole, and the WebView does
                        // not load it.
                        if (path.endsWith(".apk")) {
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            // If no app can open the link, startActivity throws; the outer catch
                            // swallows it and the link is dropped.
                            activity.startActivity(intent);
                            return true;
                        }
                    }
                    // The WebView loads the link as the page gave it, query included.
                    view.loadUrl(url);
                    // Each followed link installs a new progress client in place of the current
                    // one.
                    view.setWebChromeClient(new WebChromeClientProgress());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Network images are allowed again once each page finishes loading.
                    view.getSettings().setBlockNetworkImage(false);
                    String title = view.getTitle();
                    LogUtils.e("onPageFinished " + title);
                    // An empty title leaves the toolbar showing the previous text.
                    if (!TextUtils.isEmpty(title)) {
                        textTitle.setText(title);
                    }
                } catch (Throwable e) {
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages are not shown.
                handler.cancel();
            }
        });

        LogUtils.e(loadUrl);
        // The chrome client is set before loadUrl so progress for the first load reaches the bar.
        webView.setWebChromeClient(new WebChromeClientProgress());
        webView.loadUrl(loadUrl);
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * WebChromeClient 是辅助WebView处理JavaScript的对话框，网站图标，网站title，加载进度
     */
    private class WebChromeClientProgress extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar advances with each reported value and is set to GONE when it reaches 100.
            if (mLoadingProgress != null) {
                mLoadingProgress.setProgress(newProgress);// 设置进度值
                if (newProgress == 100) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        }

        /**
         * Returning true claims the file chooser request, and filePathCallback is never called.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // No prompt is shown; cancelling lets the page's script go on with null.
            result.cancel();
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is none does the activity handle
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Detaches the WebView from the layout and removes these named JavaScript interfaces. It
        // then turns off JavaScript, clears history, form data, cache and SSL choices, and
        // destroys the view before super.onDestroy. Every throwable is swallowed.
        try {
            rootLayout.removeView(webView);
            if (webView != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        webView.removeJavascriptInterface("searchBoxJavaBridge_");
                        webView.removeJavascriptInterface("accessibilityTraversal");
                        webView.removeJavascriptInterface("accessibility");
                    }
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.clearHistory();
                    webView.clearView();
                    webView.clearFormData();
                    webView.clearCache(true);
                    webView.clearSslPreferences();
                    webView.removeAllViews();
                    webView.destroy();
                } catch (Throwable ignored) {
                }
            }
            super.onDestroy();
        } catch (Throwable ignored) {
        }
        // Outside the try, so the flag is cleared even when cleanup throws.
        isOnShow = false;
    }
}
