/*
 * Hosts the app's three bottom tabs, news, video and mine, each backed by one fragment created in
 * onCreate and kept in a map under the keys 0, 1 and 2. Tab clicks and sticky ActEvent actions all
 * go through chooseTab, which restyles the tab bar and hands off to showFragment. showFragment
 * hides the fragment at currentPosition and adds or shows the new one in fl_content, so fragments
 * are created once and keep their state while hidden. The toolbar button cycles a stored text zoom
 * and applies it at once to the WebViews of FragmentWeb children inside the news tab. Back only
 * exits when it is pressed twice within two seconds.
 */
package com.jalredex.laolaikan.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.common.utils.LogUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.base.BaseActivity;
import com.jalredex.laolaikan.event.ActEvent;
import com.jalredex.laolaikan.fragment.FragmentMine;
import com.jalredex.laolaikan.fragment.FragmentNews;
import com.jalredex.laolaikan.fragment.FragmentVideo;
import com.jalredex.laolaikan.fragment.FragmentWeb;
import com.jalredex.laolaikan.manager.SharePManager;
import com.jalredex.laolaikan.utils.UIHelper;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.tv_tab0)
    private TextView tv_tab0;
    @ViewInject(R.id.tv_tab1)
    private TextView tv_tab1;
    @ViewInject(R.id.tv_tab2)
    private TextView tv_tab2;
    @ViewInject(R.id.iv_tab0)
    private ImageView iv_tab0;
    @ViewInject(R.id.iv_tab1)
    private ImageView iv_tab1;
    @ViewInject(R.id.iv_tab2)
    private ImageView iv_tab2;

    private FragmentManager fragmentManager;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime;
    /**
     * -1 means no fragment is shown yet, which tells showFragment that there is nothing to hide on
     * the first switch.
     */
    private int currentPosition = -1;
    private ConcurrentHashMap<Integer, Fragment> fragmentConcurrentHashMap = new ConcurrentHashMap<Integer, Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        FragmentNews fragmentNews = new FragmentNews();
        fragmentConcurrentHashMap.put(0, fragmentNews);

        FragmentVideo fragmentVideo = new FragmentVideo();
        fragmentConcurrentHashMap.put(1, fragmentVideo);

        FragmentMine fragmentMine = new FragmentMine();
        fragmentConcurrentHashMap.put(2, fragmentMine);

        // The news tab is selected before registering, so a sticky ActEvent delivered during
        // register can still switch to another tab.
        chooseTab(0);
        EventBus.getDefault().register(this);
    }


    /**
     * Repeating the current tab returns early, so tapping the active tab does nothing. Every tab
     * is reset to its unselected colour and icon first, and then only the chosen one is
     * highlighted; the callers here pass only 0, 1 or 2.
     */
    private void chooseTab(int pos) {
        if (pos == currentPosition) {
            return;
        }
        tv_tab0.setTextColor(getResources().getColor(R.color.tabSelectFalse));
        iv_tab0.setImageResource(R.mipmap.tab_news_default);

        tv_tab1.setTextColor(getResources().getColor(R.color.tabSelectFalse));
        iv_tab1.setImageResource(R.mipmap.tab_video_default);

        tv_tab2.setTextColor(getResources().getColor(R.color.tabSelectFalse));
        iv_tab2.setImageResource(R.mipmap.tab_mine_default);

        switch (pos) {
            case 0:
                tv_tab0.setTextColor(getResources().getColor(R.color.tabSelectTrue));
                iv_tab0.setImageResource(R.mipmap.tab_news_focus);
                showFragment(pos);
                break;
            case 1:
                tv_tab1.setTextColor(getResources().getColor(R.color.tabSelectTrue));
                iv_tab1.setImageResource(R.mipmap.tab_video_focus);
                showFragment(pos);
                break;
            case 2:
                tv_tab2.setTextColor(getResources().getColor(R.color.tabSelectTrue));
                iv_tab2.setImageResource(R.mipmap.tab_mine_focus);
                showFragment(pos);
                break;
        }
    }

    /**
     * 切换fragment
     */
    private void showFragment(int pos) {
        // The current fragment is hidden and the target fragment is added or shown in a single
        // transaction, so two fragments are never visible together. A fragment is added only on
        // its first visit and only shown after that.
        if (currentPosition != pos) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentPosition != -1) {
                fragmentTransaction.hide(fragmentConcurrentHashMap.get(currentPosition));
            }
            if (fragmentConcurrentHashMap.get(pos).isAdded() == false) {
                fragmentTransaction.add(R.id.fl_content, fragmentConcurrentHashMap.get(pos)).show(fragmentConcurrentHashMap.get(pos)).commit();
            } else {
                fragmentTransaction.show(fragmentConcurrentHashMap.get(pos)).commit();
            }
            // Updated after the commit is queued, so the next switch hides this fragment.
            currentPosition = pos;
        }
    }

    /**
     * 底部栏切换
     */
    @Event(value = {R.id.rl_tab0, R.id.rl_tab1, R.id.rl_tab2}, type = View.OnClickListener.class)
    private void tabClick(View view) {
        switch (view.getId()) {
            case R.id.rl_tab0:
                chooseTab(0);
                break;
            case R.id.rl_tab1:
                chooseTab(1);
                break;
            case R.id.rl_tab2:
                chooseTab(2);
                break;
        }
    }

    @Event(R.id.iv_right_bar)
    private void changeFontSize(View view) {
        // 字号 100 → 125 → 150 → 100，已建好的资讯页立即生效
        int textZoom = SharePManager.getInstance().getTextZoom();
        // Steps through 100, 125, 150 and back to 100; any stored value of 150 or more resets to
        // 100. A stored 110 would go to 135, then 160, then 100.
        textZoom = textZoom >= 150 ? 100 : textZoom + 25;
        SharePManager.getInstance().setTextZoom(textZoom);
        // Only FragmentWeb children of the news fragment that already have a view get the new
        // zoom; their WebView is looked up by R.id.webView.
        for (Fragment fragment : fragmentConcurrentHashMap.get(0).getChildFragmentManager().getFragments()) {
            if (fragment instanceof FragmentWeb && fragment.getView() != null) {
                ((WebView) fragment.getView().findViewById(R.id.webView)).getSettings().setTextZoom(textZoom);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(ActEvent event) {
        LogUtils.e(event.getAction());
        // "lookArt" opens the news tab and "lookVideo" the video tab; any other action is only
        // logged.
        switch (event.getAction()) {
            case "lookArt":
                chooseTab(0);
                break;
            case "lookVideo":
                chooseTab(1);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Presses 1500 ms apart exit. At 2500 ms apart the hint shows again, and the 2 s window
        // restarts from that second press.
        if (secondTime - firstTime > 2000) {
            UIHelper.getInstance().showShortToast("再按一次退出程序");
            firstTime = secondTime; //更新firstTime
        } else {                     //两次按键小于2秒时，退出应用
            finish();
        }
    }
}
