/*
 * Fills the whole medal view once, in the constructor, from one list entry, picking the picture
 * and the cost label by flagstatus. The exchange button sends the entry's id, type and name as a
 * JSON POST through NetRequestUtil, tied to the host activity. Only a reply with ret_code 1 shows
 * the server's message, posts a sticky RefreshAchievementListYMEvent and closes the dialog. A
 * sticky post is kept by EventBus, so a subscriber that registers after the dialog is gone still
 * receives it.
 */
package com.jalredex.laolaikan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.GsonUtils;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.event.RefreshAchievementListYMEvent;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.ExchangeAchievementSHYMRequest;
import com.jalredex.laolaikan.net.response.AchievementSHYMResponse;
import com.jalredex.laolaikan.net.response.BaseResponse;
import com.jalredex.laolaikan.utils.SppidUtils;
import com.jalredex.laolaikan.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 勋章详情弹窗: picture, name, description and cost; exchange asks the server and, on success,
 * has the medal list reloaded.
 */
public class DialogSHAchievementDetail extends Dialog {

    /**
     * Kept apart from the dialog's context because NetRequestUtil.post takes the activity.
     */
    private final Activity activity;
    /**
     * The entry that every later step reads, both when the views are filled and when the exchange
     * request is built.
     */
    private final AchievementSHYMResponse.MedalSHListBean.MListBean listBean;

    public DialogSHAchievementDetail(Context context, AchievementSHYMResponse.MedalSHListBean.MListBean listBean, Activity activity) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_achievement_detail);
        this.activity = activity;
        this.listBean = listBean;

        // Only flagstatus 2 counts as owned. Any other value shows the inactive picture and the
        // price; for example, exchange_coin 30 gives the label "30积分".
        boolean got = listBean.getFlagstatus() == 2;
        x.image().bind((ImageView) findViewById(R.id.iv_medal), got ? listBean.getActivate_img_url() : listBean.getDeactivate_img_url());
        ((TextView) findViewById(R.id.tv_medal_name)).setText(listBean.getMedalname());
        ((TextView) findViewById(R.id.tv_medal_desc)).setText(listBean.getComments());
        ((TextView) findViewById(R.id.tv_medal_cost)).setText(got ? "已获得" : listBean.getExchange_coin() + "积分");
        findViewById(R.id.btn_exchange_medal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
    }

    /**
     * Other ret_codes reach the activity's handlerLoginAction through NetRequestUtil.
     */
    private void exchange() {
        // The request carries only the medal's id, type and name; the cost shown above is not
        // sent.
        ExchangeAchievementSHYMRequest request = new ExchangeAchievementSHYMRequest();
        request.setId(listBean.getId());
        request.setMedaltype(listBean.getMedaltype());
        request.setMedalname(listBean.getMedalname());
        // The endpoint is the current host joined with the exchange path, so it follows whatever
        // host AppURL reports at the time of the click.
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.ACHIEVEMENT_SH_EXCHANGE);
        // The sppid header is computed by SppidUtils from the request object, which is already
        // filled at this point.
        params.addHeader("sppid", SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(GsonUtils.get().toJson(request));
        NetRequestUtil.getInstance().post(activity, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                // Parsed only as the shared BaseResponse, because nothing beyond the result code
                // and message is read.
                BaseResponse response = GsonUtils.get().fromJson(result, BaseResponse.class);
                if (response.getRet_code() == 1) {
                    UIHelper.getInstance().showShortToast(response.getMsg_desc());
                    // The refresh event is posted before dismiss, so the list reload does not
                    // depend on the dialog still being shown.
                    EventBus.getDefault().postSticky(new RefreshAchievementListYMEvent());
                    dismiss();
                }
            }

            // A failed request leaves the dialog open, and nothing is shown from here.
            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
