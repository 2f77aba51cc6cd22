/*
 * Wraps xUtils HTTP calls so callers receive string replies through one NetResponseListener
 * interface. A lazily created singleton offers a plain POST, a GET and an Activity-aware POST.
 * Each forwards the xUtils success, error and finished callbacks to the listener and does nothing
 * on cancellation. The Activity-aware POST also parses the reply as JSON and passes non-success
 * codes to BaseActivity.handlerLoginAction.
 */
package com.jalredex.laolaikan.net;

import android.app.Activity;

import com.jalredex.laolaikan.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetRequestUtil {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile NetRequestUtil instance;

    /**
     * Checks once without a lock, then again inside it, so two threads racing past the first check
     * still create only one instance.
     */
    public static NetRequestUtil getInstance() {
        if (instance == null) {
            synchronized (NetRequestUtil.class) {
                if (instance == null) {
                    instance = new NetRequestUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Every listener call is null-checked, so a null listener sends the request and discards its
     * outcome; the returned Cancelable lets the caller abort it.
     */
    public Callback.Cancelable post(RequestParams params, final NetResponseListener listener) {
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onFailed(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    /**
     * The listener must not be null here: each callback calls it directly.
     */
    public Callback.Cancelable get(RequestParams params, final NetResponseListener listener) {
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onFailed(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });
    }

    /**
     * The listener gets the raw result first, then the reply is inspected; with a null listener no
     * inspection happens at all.
     */
    public Callback.Cancelable post(final Activity activity, RequestParams params, final NetResponseListener listener) {
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        int retCode = obj.optInt("ret_code");
                        // Any ret_code other than 1 counts as failure, including a missing field,
                        // which optInt reads as 0; e.g. {"ret_code":0,"ret_action":"x"} passes "x"
                        // and an empty msg_desc to the activity.
                        if (retCode != 1) {
                            String retAction = obj.optString("ret_action");
                            String msgDesc = obj.optString("msg_desc");
                            // Only BaseActivity subclasses can react; for any other activity, or
                            // null, the code is ignored.
                            if(activity instanceof BaseActivity){
                                ((BaseActivity)activity).handlerLoginAction(activity,retAction,msgDesc);
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object is only logged; the listener has
                        // already received it.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onFailed(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }


    /**
     * Callback target for all three request methods; onFinished is forwarded from xUtils's
     * onFinished in each of them.
     */
    public interface NetResponseListener {
        void onSuccess(String result);

        void onFailed(Throwable ex, boolean isOnCallback);

        void onFinished();
    }
}
