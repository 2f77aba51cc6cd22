/*
 * Shows the user's points and a task list, loaded by posting a TaskInfoRequest. The data reloads
 * on first view, on pull-to-refresh, when the fragment is un-hidden, and after each sign-in reply.
 * Tapping a task shows a toast when btnStatus is 0. Otherwise it either signs in or posts a sticky
 * ActEvent asking for a video or art view. The task list is mirrored by position into
 * tasksConcurrentHashMap, which the click handler reads. The fragment is registered with EventBus
 * from onViewCreated to onDestroyView, so a sticky SignEvent triggers sign.
 */
package com.jalredex.laolaikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.common.executor.DefaultExecutorSupplier;
import com.android.common.utils.GsonUtils;
import com.android.common.utils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jalredex.laolaikan.R;
import com.jalredex.laolaikan.adapter.MineTaskAdapter;
import com.jalredex.laolaikan.base.BaseFragment;
import com.jalredex.laolaikan.event.ActEvent;
import com.jalredex.laolaikan.event.SignEvent;
import com.jalredex.laolaikan.net.AppURL;
import com.jalredex.laolaikan.net.NetRequestUtil;
import com.jalredex.laolaikan.net.request.SignRequest;
import com.jalredex.laolaikan.net.request.TaskInfoRequest;
import com.jalredex.laolaikan.net.response.BaseResponse;
import com.jalredex.laolaikan.net.response.TaskInfoResponse;
import com.jalredex.laolaikan.utils.SppidUtils;
import com.jalredex.laolaikan.utils.UIHelper;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragmet_mine)
public class FragmentMine extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.mine_score)
    TextView textScore;

    private MineTaskAdapter mineTaskAdapter = null;
    /**
     * Keys are list indexes 0..n-1, rewritten on every load, so an adapter position maps straight
     * to its task.
     */
    private ConcurrentHashMap<Integer, TaskInfoResponse.Tasks> tasksConcurrentHashMap = new ConcurrentHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    /**
     * Called when the fragment is shown or hidden through a transaction rather than recreated, so
     * data is reloaded each time it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Because onMessageEvent is sticky, registering here immediately delivers any SignEvent
        // posted earlier, which starts sign.
        EventBus.getDefault().register(this);//注册EventBus的订阅者

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        loadData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    //加载数据
    private void loadData() {
        TaskInfoRequest request = new TaskInfoRequest();
        String body = GsonUtils.get().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.TASK_INFO);
        // The sppid header is derived from the same request object that is serialized into the
        // body.
        params.addHeader("sppid", SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(body);
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                // The refresh spinner is stopped on both success and failure, so a pull always
                // ends.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                LogUtils.e(result);
                final TaskInfoResponse taskInfoResponse = GsonUtils.get().fromJson(result, TaskInfoResponse.class);
                // The view updates are posted to the main-thread executor because they touch views
                // from inside the network callback.
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf is needed because setText with a bare int would treat the
                        // number as a resource id.
                        textScore.setText(String.valueOf(taskInfoResponse.getPoint()));
                        refreshData(taskInfoResponse.getTasksList());
                    }
                });

            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void refreshData(List<TaskInfoResponse.Tasks> tasksList) {
        for (int i = 0; i < tasksList.size(); i++) {
            tasksConcurrentHashMap.put(i, tasksList.get(i));
        }
        // The adapter and its click listener are created only on the first load. Later loads just
        // swap the data, so the listener is never attached twice.
        if (mineTaskAdapter == null) {
            mineTaskAdapter = new MineTaskAdapter(R.layout.item_mine_task_adapter, tasksList);
            recyclerView.setAdapter(mineTaskAdapter);

            mineTaskAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The task is looked up by adapter position in the map. Task types other than
                    // sign, video and lookart fall through the switch and do nothing.
                    TaskInfoResponse.Tasks task = tasksConcurrentHashMap.get(position);
                    switch (task.getTaskType()) {
                        case "sign":
                            if (task.getBtnStatus() == 0) {
                                UIHelper.getInstance().showShortToast("今天已签到");
                            } else {
                                //签到
                                sign();
                            }
                            break;
                        case "video":
                            if (task.getBtnStatus() == 0) {
                                UIHelper.getInstance().showShortToast("今天任务已完成");
                            } else {//看视频
                                ActEvent event = new ActEvent();
                                event.setAction("lookVideo");
                                // The event is posted sticky so that a subscriber registering
                                // later still receives this request.
                                EventBus.getDefault().postSticky(event);
                            }
                            break;
                        case "lookart":
                            if (task.getBtnStatus() == 0) {
                                UIHelper.getInstance().showShortToast("今天任务已完成");
                            } else {//看图集
                                ActEvent event = new ActEvent();
                                event.setAction("lookArt");
                                EventBus.getDefault().postSticky(event);
                            }
                            break;
                    }
                }
            });

        } else {
            mineTaskAdapter.setNewData(tasksList);
        }
    }

    /**
     * sticky = true means a SignEvent posted before this fragment registered is still delivered
     * when it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(SignEvent event) {
        sign();
    }

    private void sign() {
        final SignRequest request = new SignRequest();
        // The payload is SppidUtils.rsa applied to the request's optime followed by "#sign#0". For
        // example, an optime of T gives "T#sign#0" before the call.
        request.setData(SppidUtils.rsa(request.getOptime() + "#sign#0"));
        String body = GsonUtils.get().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.TASK_REWARD);
        params.addHeader("sppid", SppidUtils.getHeaderSppid(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(body);
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                // A refusal, such as a second sign-in on the same day, shows the server's reason.
                BaseResponse response = GsonUtils.get().fromJson(result, BaseResponse.class);
                UIHelper.getInstance().showShortToast(response.getRet_code() == 1 ? "签到成功" : response.getMsg_desc());
                // Reloads in both outcomes so the points and the sign button status match the
                // server.
                loadData();
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // Only network or request failures arrive here; a failure shows a toast and does
                // not reload.
                UIHelper.getInstance().showShortToast("签到失败");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 界面中的所有Button点击事件
     */
    @Event(value = {R.id.btn_exchange, R.id.image_setting},
            type = View.OnClickListener.class)
    private void buttonClick(View v) {
        // Only the two ids listed in @Event reach this method: the settings image opens settings,
        // and the exchange button opens the medal screen.
        switch (v.getId()) {
            case R.id.image_setting:
                UIHelper.getInstance().toSettingActivity(getActivity());
                break;

            case R.id.btn_exchange:
                UIHelper.getInstance().toMedalActivity(getActivity());
                break;
        }
    }
}
