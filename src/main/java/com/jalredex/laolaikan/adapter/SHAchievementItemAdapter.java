/*
 * Binds one medal cell inside a category grid. A medal with flagstatus 2 counts as earned and
 * shows its activated image with an "obtained" label; any other status shows the deactivated image
 * and its exchange cost in points. Tapping the cell opens a detail dialog for that medal on the
 * hosting activity, and images load through the xUtils image binder.
 */
package com.jalredex.laolaikan.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.dialog.DialogSHAchievementDetail;
import com.jalredex.laolaikan.net.response.AchievementSHYMResponse;

import java.util.List;

import org.xutils.x;

public class SHAchievementItemAdapter extends BaseQuickAdapter<AchievementSHYMResponse.MedalSHListBean.MListBean, BaseViewHolder> {

    private final Activity activity;


    public SHAchievementItemAdapter(int layoutResId, List<AchievementSHYMResponse.MedalSHListBean.MListBean> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    /**
     * Always inflates the fixed medal layout and ignores the layout id passed in; with a null
     * root, layout attributes on the item's root element are not applied by the inflater.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shenhe_achievement_ym, null, false);
        return new BaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AchievementSHYMResponse.MedalSHListBean.MListBean listBean) {

        ImageView img_coin = helper.getView(R.id.img_coin);
        TextView tv_alreadyGet = helper.getView(R.id.tv_alreadyGet);
        TextView tv_exchangeCoin = helper.getView(R.id.tv_exchangeCoin);
        LinearLayout ll_getAchievement = helper.getView(R.id.ll_getAchievement);
        LinearLayout ll_content = helper.getView(R.id.ll_content);


        // The coin icon is hidden in every cell regardless of state.
        img_coin.setVisibility(View.GONE);


        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAchievementDialog(listBean);
            }
        });

        String imgUrl;
        // Both branches set the visibility of both views because cells are recycled; setting only
        // one would let an earned cell's label show on an unearned medal.
        if (listBean.getFlagstatus() == 2) {
            imgUrl = listBean.getActivate_img_url();
            tv_alreadyGet.setVisibility(View.VISIBLE);
            ll_getAchievement.setVisibility(View.GONE);
            tv_alreadyGet.setText("已获得");
        } else {
            imgUrl = listBean.getDeactivate_img_url();
            tv_alreadyGet.setVisibility(View.GONE);
            ll_getAchievement.setVisibility(View.VISIBLE);
            // Example: an exchange cost of 50 displays as "50积分".
            tv_exchangeCoin.setText(listBean.getExchange_coin() + "积分");
        }

        x.image().bind(helper.getView(R.id.iv_achievementIcon), imgUrl);
        helper.setText(R.id.tv_achievementName, listBean.getMedalname());


    }


    private void showAchievementDialog(AchievementSHYMResponse.MedalSHListBean.MListBean listBean) {
        DialogSHAchievementDetail dialogAchievementDetail = new DialogSHAchievementDetail(activity, listBean, activity);
        // Showing a dialog on a finishing activity can fail with a window token error, so the
        // dialog is simply not shown then.
        if (!activity.isFinishing()) {
            dialogAchievementDetail.show();
        }

    }
}
