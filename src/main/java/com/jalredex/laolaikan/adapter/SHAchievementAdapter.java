/*
 * Binds the outer list of medal categories: each row shows the category name and hosts a nested
 * grid whose SHAchievementItemAdapter renders that category's medals. A fresh grid layout manager
 * and item adapter are built on every bind, and nested scrolling is turned off so the outer list
 * does the scrolling.
 */
package com.jalredex.laolaikan.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.net.response.AchievementSHYMResponse;

import java.util.List;

public class SHAchievementAdapter extends BaseQuickAdapter<AchievementSHYMResponse.MedalSHListBean, BaseViewHolder> {

    /**
     * Holds only the item adapter created by the most recent bind.
     */
    private SHAchievementItemAdapter mRecyclerAdapter;
    private final Activity activity;

    public SHAchievementAdapter(int layoutResId, List<AchievementSHYMResponse.MedalSHListBean> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, AchievementSHYMResponse.MedalSHListBean item) {

        helper.setText(R.id.tv_typeName, item.getMedaltype());
        RecyclerView recyclerView = helper.getView(R.id.rv_shenhe_achievement);
        // Three columns, so a category with 7 medals lays out as 3 rows (3, 3, 1).
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        mRecyclerAdapter = new SHAchievementItemAdapter(R.layout.item_shenhe_achievement_ym, item.getList(), activity);
        recyclerView.setAdapter(mRecyclerAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }
}
