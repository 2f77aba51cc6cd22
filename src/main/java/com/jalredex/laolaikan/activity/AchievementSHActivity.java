/*
 * Shows the medal exchange screen: a pull-to-refresh list whose adapter carries an inflated header
 * with summary counts and a top image, all filled from one JSON POST reply. initView builds the
 * views and adapter, and initData sends the request and writes the reply into the header and the
 * list. initData runs at creation, on each pull-to-refresh and whenever a sticky
 * RefreshAchievementListYMEvent arrives, so all three share one request path. initView has to run
 * first, because the callbacks of initData use the refresh layout, the header views and the
 * adapter that it sets up.
 */
package com.jalredex.laolaikan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.common.utils.GsonUtils;
import com.google.gson.Gson;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.adapter.SHAchievementAdapter;
import com.jalredex.laolaikan.base.BaseActivity;
import com.jalredex.laolaikan.event.RefreshAchievementListYMEvent;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.AchievementSHYMRequest;
import com.jalredex.laolaikan.net.response.AchievementSHYMResponse;
import com.jalredex.laolaikan.utils.SppidUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_achievement_sh_ym)
public class AchievementSHActivity extends BaseActivity {
    /**
     * Its spinner is stopped in both network callbacks, so a pull-to-refresh ends whether the
     * request succeeds or fails.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SHAchievementAdapter mRecyclerAdapter;
    /**
     * The header is built by hand in initView, not injected, so the TextViews and ImageView below
     * are looked up inside it rather than in the activity layout.
     */
    private View headerView;
    @ViewInject(R.id.tv_tool_bar_title)
    private TextView textTitle;

    private TextView tv_moreThan, tv_achievementCountCanGet, tv_achievementCountGot;
    private ImageView iv_achievement_fz;

    @Override
    public boolean isRegEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData's callbacks touch views that only exist after initView.
        initView();
        initData();
        textTitle.setText("勋章兑换");
    }

    /**
     * Being sticky, an event posted before this screen opened is still delivered once it
     * registers, so returning to the screen after a change reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshAchievementListEvent(RefreshAchievementListYMEvent event) {
        initData();
        // Removing the sticky event stops EventBus from delivering it again on a later
        // registration, which would trigger a second reload.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Event(R.id.iv_left_bar)
    private void onBack(View view) {
        finish();
    }

    private void initData() {
        AchievementSHYMRequest achievementListRequest = new AchievementSHYMRequest();
        String requestStr = GsonUtils.get().toJson(achievementListRequest);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.AMEDAL_LIST);
        // The sppid header is computed from the request object, while the body is the same object
        // serialised to JSON.
        String sppid = SppidUtils.getHeaderSppid(achievementListRequest, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);

        NetRequestUtil.getInstance().post(this,params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The spinner is stopped before parsing, so it stops even when the reply fails to
                // parse.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Gson gson = new Gson();
                AchievementSHYMResponse achievementListResponse = gson.fromJson(response, AchievementSHYMResponse.class);
                // Only ret_code 1 updates the screen; any other code leaves the header and list
                // showing their previous contents.
                if (achievementListResponse.getRet_code() == 1) {
                    //更新数据
                    tv_moreThan.setText(achievementListResponse.getBetterThanPercent());
                    tv_achievementCountGot.setText(achievementListResponse.getMedalGotCount());
                    tv_achievementCountCanGet.setText(achievementListResponse.getNeedToReceive());
                    x.image().bind(iv_achievement_fz,achievementListResponse.getToppic());
                    // The whole medal list is replaced on each reply; the header is passed to the
                    // adapter separately and is not part of this data.
                    mRecyclerAdapter.setNewData(achievementListResponse.getMedalList());
                }
            }

            @Override
            public void onFailed(Throwable throwable, boolean b) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data and is filled later by setNewData from initData.
        mRecyclerAdapter = new SHAchievementAdapter(R.layout.item_shenhe_achievement_type_ym, null, this);
        recyclerView.setAdapter(mRecyclerAdapter);

        // Inflating with a null root means the layout_* attributes on the header's root are not
        // applied against a parent.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_shenhe_achievement_header_ym, null, false);
        tv_moreThan = headerView.findViewById(R.id.tv_moreThan);
        TextView tv_achievementDes = headerView.findViewById(R.id.tv_achievementDes1);
        // This label is fixed in code; the other header fields are set from the server reply.
        tv_achievementDes.setText("积分兑换");
        tv_achievementCountCanGet = headerView.findViewById(R.id.tv_achievementCountCanGet);
        tv_achievementCountGot = headerView.findViewById(R.id.tv_achievementCountGot);
        iv_achievement_fz = headerView.findViewById(R.id.iv_achievement_fz);
        mRecyclerAdapter.addHeaderView(headerView);
    }
}
