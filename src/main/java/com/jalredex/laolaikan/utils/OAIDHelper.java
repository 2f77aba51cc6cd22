package com.jalredex.laolaikan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.common.oaid.OaidProvider;

/**
 * 获取OAID
 */
public class OAIDHelper {

    /**
     * Receives the OAID once it is known. Only called with a non-empty value.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater listener;

    /**
     * Starts the request at once. Any failure is swallowed and the listener is then not called.
     */
    public OAIDHelper(Context context, AppIdsUpdater listener) {
        this.listener = listener;
        try {
            OaidProvider.requestOaid(context, this::onOaid);
        } catch (Exception e) {

        }
    }

    private void onOaid(String oaid) {
        // The provider may call back later on another thread, so guard here too.
        try {
            if (listener != null && !TextUtils.isEmpty(oaid)) {
                listener.OnIdsAvalid(oaid);
            }
        } catch (Exception e) {

        }
    }
}
