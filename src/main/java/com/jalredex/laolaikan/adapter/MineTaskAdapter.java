/*
 * Renders each daily task row: an icon chosen by task type, a button labelled from the task, a
 * progress bar of collected against total count, the title and the reward. Clicking the button
 * either shows a toast when the task's button status is 0, or posts a sticky EventBus event for
 * whichever subscriber handles that task type. Types other than "sign", "video" and "lookart" get
 * no icon set and a button whose click does nothing.
 */
package com.jalredex.laolaikan.adapter;

import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.event.ActEvent;
import com.jalredex.laolaikan.event.SignEvent;
import com.jalredex.laolaikan.net.response.TaskInfoResponse;
import com.jalredex.laolaikan.utils.UIHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineTaskAdapter extends BaseQuickAdapter<TaskInfoResponse.Tasks, BaseViewHolder> {

    public MineTaskAdapter(int layoutResId, List<TaskInfoResponse.Tasks> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TaskInfoResponse.Tasks tasks) {
        // A switch on a String throws NullPointerException if getTaskType() returns null, so every
        // task needs a type. Because row views are recycled, an unmatched type keeps whatever
        // image the reused view last held.
        switch (tasks.getTaskType()) {
            case "sign":
                helper.setImageResource(R.id.image_left_icon, R.mipmap.ic_sign);
                break;
            case "video":
                helper.setImageResource(R.id.image_left_icon, R.mipmap.ic_video);
                break;
            case "lookart":
                helper.setImageResource(R.id.image_left_icon, R.mipmap.ic_head);
                break;
        }

        Button button = helper.getView(R.id.btn_gain);
        button.setText(tasks.getBtnText());
        // The listener captures this bind's task, so a click always acts on the row's current
        // item.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (tasks.getTaskType()) {
                    case "sign":
                        // A status of 0 means the task is already done for today; any other value
                        // starts it.
                        if (tasks.getBtnStatus() == 0) {
                            UIHelper.getInstance().showShortToast("今天已签到");
                        } else {
                            // Sticky posting keeps the last event of this type in EventBus, so a
                            // subscriber that registers later, for example an activity registering
                            // in onResume, still receives it.
                            EventBus.getDefault().postSticky(new SignEvent());
                        }
                        break;
                    case "video":
                        if (tasks.getBtnStatus() == 0) {
                            UIHelper.getInstance().showShortToast("今天任务已完成");
                        } else {
                            ActEvent event = new ActEvent();
                            event.setAction("lookVideo");
                            EventBus.getDefault().postSticky(event);
                        }
                        break;
                    case "lookart":
                        if (tasks.getBtnStatus() == 0) {
                            UIHelper.getInstance().showShortToast("今天任务已完成");
                        } else {
                            ActEvent event = new ActEvent();
                            event.setAction("lookArt");
                            EventBus.getDefault().postSticky(event);
                        }
                        break;
                }
            }
        });

        NumberProgressBar stateProgressBar = helper.getView(R.id.one_number_progress_bar);
        // Example: total 3 and collected 1 fill one third of the bar.
        stateProgressBar.setMax(tasks.getTotalCount());
        stateProgressBar.setProgress(tasks.getGetCount());

        helper.setText(R.id.text_day_duty, tasks.getTaskTitle());
        helper.setText(R.id.text_coin_number, String.valueOf(tasks.getTotalProfit()));
    }
}
