/*
 * Shows a page in a WebView whose address comes from the "loadUrl" entry of the Intent's
 * "webViewBundle". A relative address is prefixed with the stored domain and given the device
 * parameters as a query; that case also sends an sppid request header. An address starting with
 * "http" is loaded unchanged. The page title fills the toolbar, and long presses are swallowed.
 * The back control steps through web history, hiding the ad container, and closes the screen when
 * there is no history left.
 */
package com.jalredex.laolaikan.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.StringUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.base.BaseActivity;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.net.request.EquipmentRequest;
import com.jalredex.laolaikan.utils.SppidUtils;

import java.util.HashMap;
import java.util.Map;

public class WebViewLLKActivity extends BaseActivity implements View.OnClickListener {

    //加载的url地址
    private String mLoadUrl;
    private LinearLayout ll_backLayout;
    private WebView mWebView;
    private TextView mNavTitleView;
    private FrameLayout ad_container;
    /**
     * Set only for relative addresses; otherwise it stays null and the cookie written in
     * initWebView is "sppid=" followed by "null".
     */
    private String sppid;//保存sppid

    // 本页面是否已暂停
    private boolean isPause = false;
    //标记落地页是否发起了落地页消失
    private boolean isLuckBack = false;

    /**
     * True only when the address was built from a relative path; it decides whether the sppid
     * header is sent.
     */
    private boolean isinit = false;//是否初始化sppid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_llk);
        Bundle webViewBundle = getIntent().getBundleExtra("webViewBundle");
        // Without the bundle, mLoadUrl stays null: the views are still set up, but no cookie is
        // written and nothing is loaded.
        if (webViewBundle != null) {
            mLoadUrl = webViewBundle.getString("loadUrl", "");
            if(StringUtils.isEmpty(mLoadUrl) == false){
                if(mLoadUrl.startsWith("http") == false){//非http链接时拼接域名和需要的参数
                    isinit = true;
                    EquipmentRequest equipment = new EquipmentRequest();
                    // The sppid value is derived from the same EquipmentRequest whose fields fill
                    // the query below.
                    sppid = SppidUtils.getHeaderSppid(equipment,null);
                    // A relative path gets the stored domain and the URL-encoded device parameters,
                    // e.g. "/task" becomes domain + "/task?sysname=…&token=…&…&equipmentid=…". Any
                    // value starting with "http", including "https", is loaded unchanged.
                    mLoadUrl = new StringBuffer()
                            .append(SharePManager.getInstance().getDomain())
                            .append(mLoadUrl).append("?")
                            .append("sysname").append("=").append(Uri.encode(equipment.getSysname())).append("&")
                            .append("token").append("=").append(Uri.encode(equipment.getToken())).append("&")
                            .append("vc").append("=").append(equipment.getVc()).append("&")
                            .append("vn").append("=").append(Uri.encode(equipment.getVn())).append("&")
                            .append("os").append("=").append(Uri.encode(equipment.getOs())).append("&")
                            .append("osversion").append("=").append(Uri.encode(equipment.getOsversion())).append("&")
                            .append("channel").append("=").append(Uri.encode(equipment.getChannel())).append("&")
                            .append("mobilebrand").append("=").append(Uri.encode(equipment.getMobilebrand())).append("&")
                            .append("mobilemodel").append("=").append(Uri.encode(equipment.getMobilemodel())).append("&")
                            .append("optime").append("=").append(equipment.getOptime()).append("&")
                            .append("equipmentid").append("=").append(Uri.encode(equipment.getEquipmentid()))
                            .toString();

                }

            }
        }
        // Must run after the address is final, because initWebView writes the cookie for mLoadUrl
        // using sppid.
        initView();
        if (mLoadUrl != null && !"".equals(mLoadUrl)) {
            Map<String, String> map = new HashMap<>();
            if(isinit){
                map.put("sppid", sppid);
            }
            // The header map stays empty for absolute addresses.
            mWebView.loadUrl(mLoadUrl, map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        // The flag is cleared before the call, so the page's luckBack() runs once per time the
        // flag is set.
        if(isLuckBack){
            isLuckBack = false;
            if(mWebView != null){
                mWebView.loadUrl("javascript:luckBack()");
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }


    /**
     * 初始化View
     */
    private void initView() {
        ll_backLayout = findViewById(R.id.ll_backLayout);
        ll_backLayout.setOnClickListener(this);
        mWebView = findViewById(R.id.webView);
        mNavTitleView = findViewById(R.id.tv_tool_bar_title);
        ad_container = findViewById(R.id.ad_container);
        initWebView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_backLayout) {
            // Going back also hides a visible ad container; with no history the screen closes.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                if(ad_container.getVisibility() == View.VISIBLE){
                    ad_container.setVisibility(View.GONE);
                }
            } else {
                finish();
            }

        }
    }

    /**
     * 创建WebView
     */
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // 默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置加载进来的页面自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启DOM storage API。
        webSettings.setDomStorageEnabled(true);
        // Lets scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccessFromFileURLs(true);

        // This client is replaced by the setWebChromeClient call at the end of this method.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mNavTitleView.setText(title);
            }
        });
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = "sppid=" + sppid;
        if (mLoadUrl != null && !"".equals(mLoadUrl)) {
            // The cookie is scoped to the exact load address and is written before onCreate starts
            // the load.
            cookieManager.setCookie(mLoadUrl, cookie);
        }
        // 针对5.0+ 设置不屏蔽第3方的cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so the WebView follows links itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        //WebView 长按屏蔽复制黏贴
        mWebView.setLongClickable(true);
        // Returning true consumes every long press, so no text selection or copy menu appears.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The try keeps a failure while setting the title from escaping the callback.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    mNavTitleView.setText(title);
                } catch (Exception e) {
                    //ignore.
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Detaches the view from its parent before destroying it, then nulls the field so later
        // null checks on mWebView skip it.
        super.onDestroy();
        //回收前先删除已有引用
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            //删除与此WebView相关的所有子视图
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }


}
