// Replacement for the common executor supplier: small working version written from its callers.
package com.android.common.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Supplies shared executors.
 */
public class DefaultExecutorSupplier {

    private static volatile DefaultExecutorSupplier instance;

    private final Executor mainThreadExecutor;

    private DefaultExecutorSupplier() {
        Handler handler = new Handler(Looper.getMainLooper());
        mainThreadExecutor = handler::post;
    }

    /**
     * The shared instance.
     */
    public static DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            synchronized (DefaultExecutorSupplier.class) {
                if (instance == null) {
                    instance = new DefaultExecutorSupplier();
                }
            }
        }
        return instance;
    }

    /**
     * Runs each task on the main thread.
     */
    public Executor forMainThreadTasks() {
        return mainThreadExecutor;
    }
}
