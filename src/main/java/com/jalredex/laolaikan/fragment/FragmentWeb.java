/*
 * Shows one pager tab as a WebView that loads a fixed page, with one path segment chosen by the
 * tab position stored in the fragment arguments. Links ending in "chk=1" load in place. Every
 * other link opens in a separate activity with the article scene. Long presses are consumed, so
 * the WebView's own long-press handling, such as text selection, does not run.
 */
package com.jalredex.laolaikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.common.utils.LogUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.base.BaseFragment;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.net.request.ActicleProfitRequest;
import com.jalredex.laolaikan.utils.UIHelper;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

public class FragmentWeb extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmet_video, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The position comes from the arguments that FragmentPagerItem placed on this fragment,
        // and it picks the URL below.
        int position = FragmentPagerItem.getPosition(getArguments());
        WebView webView = view.findViewById(R.id.webView);
        WebSettings wSet = webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        // 设置网页支持在Android与JS交互时Javascript可以打开窗口
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setAllowFileAccess(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wSet.setSupportZoom(false);
        // Text size comes from the stored setting in SharePManager, so a size the user has chosen
        // applies each time a tab is created.
        wSet.setTextZoom(SharePManager.getInstance().getTextZoom());
        wSet.setBuiltInZoomControls(true);
        wSet.setUseWideViewPort(true);
        wSet.setSupportMultipleWindows(false);
        wSet.setAppCacheEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setGeolocationEnabled(true);
        wSet.setAppCacheMaxSize(Long.MAX_VALUE);
        wSet.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The cache is bypassed, so every load is fetched from the network.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setBlockNetworkImage(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e(url);
                // Only an exact "chk=1" at the very end of the URL keeps navigation in this
                // WebView; the same text earlier in the URL does not.
                if(url.endsWith("chk=1")){
                    view.loadUrl(url);
                }else{
                    UIHelper.getInstance().toBaiduWebViewActivity(getActivity(), url, ActicleProfitRequest.SCENE_ARTICLE);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // "&POS&" is a placeholder. replaceAll treats it as a regular expression, but it has no
        // special characters, so it matches literally. For example, position 2 replaces it with
        // "1057" as the first path segment.
        String url = "https://cpu.baidu.com/&POS&/b6a5cdd4?scid=90048";
        switch (position){
            case 0:
                url = url.replaceAll("&POS&", "1022");
                break;
            case 1:
                url = url.replaceAll("&POS&", "1001");
                break;
            case 2:
                url = url.replaceAll("&POS&", "1057");
                break;
            case 3:
                url = url.replaceAll("&POS&", "1043");
                break;
            case 4:
                url = url.replaceAll("&POS&", "1042");
                break;
            case 5:
                url = url.replaceAll("&POS&", "1035");
                break;
            case 6:
                url = url.replaceAll("&POS&", "1040");
                break;
            case 7:
                url = url.replaceAll("&POS&", "1007");
                break;
            case 8:
                url = url.replaceAll("&POS&", "1013");
                break;
            case 9:
                url = url.replaceAll("&POS&", "1068");
                break;
            case 10:
                url = url.replaceAll("&POS&", "1025");
                break;
        }
        LogUtils.e(url);
        webView.loadUrl(url);
    }
}
