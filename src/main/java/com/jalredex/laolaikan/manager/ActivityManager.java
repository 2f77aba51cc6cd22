/*
 * Holds one process-wide list of activities. Activities are added and removed by explicit calls,
 * and AppExit finishes every activity still listed and then empties the list. All list access is
 * synchronized on the single instance.
 */
package com.jalredex.laolaikan.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities, so the whole app can be closed at once.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Creates the instance lazily on first use, with a second check under the class lock so that
     * two threads racing here do not build two instances.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 退出应用: finishes every tracked activity.
     */
    public synchronized void AppExit(Context context) {
        // Loops over a copy, because finish can lead back into removeActivity on this same thread;
        // the lock is re-entrant, so the live list would change during the loop and throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities that are already finishing are skipped so they are not finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared even if lifecycle callbacks remove entries later, so no finished
        // activity is held here.
        activities.clear();
    }
}
