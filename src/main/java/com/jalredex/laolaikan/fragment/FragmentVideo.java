/*
 * Shows a WebView that loads a fixed page, sends every link the page tries to open to a separate
 * activity, and reports earnings to the server while the page loads resources. A main-thread
 * handler sets isVideoShow two seconds after the view is built. From then on, the WebViewClient
 * counts intercepted resource requests and calls gainProfit on every eighth one. Separately,
 * onResume and onHiddenChanged call pauseAudio, which takes transient audio focus so that other
 * audio holders get a transient focus loss. onDestroy gives that focus back.
 */
package com.jalredex.laolaikan.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.common.utils.GsonUtils;
import com.android.common.utils.LogUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.activity.WebViewActivity;
import com.jalredex.laolaikan.base.BaseFragment;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.ActicleProfitRequest;
import com.jalredex.laolaikan.utils.SppidUtils;
import com.jalredex.laolaikan.utils.UIHelper;

import org.xutils.http.RequestParams;

public class FragmentVideo extends BaseFragment {
    /**
     * Requests counted since the last profit report. It is only read and written inside the
     * synchronized block in shouldInterceptRequest.
     */
    private int videoRequest = 0;
    /**
     * Stays false until message 256 arrives. It is volatile because the main thread writes it and
     * WebView request threads read it.
     */
    private volatile boolean isVideoShow = false;
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 256 is posted once, with a delay, from onCreateView and is removed in
            // onDestroyView, so a view destroyed within two seconds never sets the flag.
            if (msg.what == 256) {
                isVideoShow = true;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_video, container, false);
        WebView webView = view.findViewById(R.id.webView);
        webView.setDrawingCacheBackgroundColor(Color.WHITE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webView.setAlwaysDrawnWithCacheEnabled(false);
        }
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.setNetworkAvailable(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setBlockNetworkImage(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setDatabaseEnabled(true);
        webSetting.setTextZoom(100);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Web databases are kept under the app's private "db" directory.
        String dir = getContext().getDir("db", Context.MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(dir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(true);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        //缩放按钮隐藏
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setEnableSmoothTransition(true);
        }
        // The condition means API 17 and up, where page media may then start without a user tap,
        // so the loaded videos can play on their own.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e(url);
                UIHelper.getInstance().toBaiduWebViewActivity(getActivity(), url, ActicleProfitRequest.SCENE_SHORT_VIDEO);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Runs on the WebView's background threads, so the count is kept under a lock.
                synchronized (FragmentVideo.this) {
                    // Nothing is counted before the flag is set. Once it is, the counter runs from
                    // 1 to 8; at 8 it exceeds 7, is reset to 0 and one report is sent, so 16
                    // requests give 2 reports.
                    if (isVideoShow) {
                        videoRequest++;
                        if (videoRequest > 7) {
                            videoRequest = 0;
                            gainProfit(ActicleProfitRequest.SCENE_SHORT_VIDEO);
                        }
                    }
                }
                // The default response is returned, so every resource loads normally and the
                // override only observes the traffic.
                return super.shouldInterceptRequest(view, request);
            }
        });
        webView.loadUrl("https://cpu.baidu.com/1085/b6a5cdd4?scid=90049");
        // Starts the two-second wait, after which resource requests begin to count toward profit.
        mHandler.sendEmptyMessageDelayed(256,2*1000);

        return view;
    }

    /**
     * Serializes an ActicleProfitRequest that holds only the scene to JSON, adds an sppid header
     * computed from the same request object, and posts it to the host plus ARTICLE_PROFIT. It is
     * called from a WebView background thread. The outcome is only logged, so a failed report is
     * dropped with no retry here.
     */
    private void gainProfit(String scene) {
        String url = AppURL.getHOST() + AppURL.ARTICLE_PROFIT;
        ActicleProfitRequest request = new ActicleProfitRequest();
        request.setScene(scene);
        String body = GsonUtils.get().toJson(request);

        RequestParams params = new RequestParams(url);
        params.addHeader("sppid", SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(body);
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
            }

            @Override
            public void onFailed(Throwable e, boolean isOnCallback) {
                LogUtils.e(e.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onResume() {
        // Drops the focus held from an earlier call and clears audioManager. pauseAudio then skips
        // its own abandon and requests focus again, so each resume with an attached activity ends
        // with this fragment holding transient focus.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        pauseAudio();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    private boolean isHidden = false;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // isHidden is read by the focus listener. pauseAudio runs on both hiding and showing, so
        // focus is re-requested either way.
        this.isHidden = hidden;
        pauseAudio();
    }

    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener listener;
    /**
     * Does nothing while detached. Each call abandons the listener of the call before, then
     * replaces audioManager and listener.
     */
    private void pauseAudio() {
        if (getActivity() == null) {
            return;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // On any focus change, if this fragment is hidden and WebViewActivity.isOnShow is false,
        // the listener re-takes focus through pauseAudio; otherwise it only logs.
        listener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                LogUtils.e("onAudioFocusChange" + " " + focusChange + " isHidden " + isHidden + " isOnShow " + WebViewActivity.isOnShow);
                if (isHidden && !WebViewActivity.isOnShow) {
                    pauseAudio();
                }
            }
        };
        // The result of the focus request is not checked.
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

    }

    @Override
    public void onDestroyView() {
        // Removes a pending message 256 so that the flag is not set after the view is gone. The
        // WebView is then destroyed before the view is released.
        mHandler.removeMessages(256);
        ((WebView) getView().findViewById(R.id.webView)).destroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // audioManager is not cleared here, unlike in onResume.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
