// Replacement for the common adjust-resize fix: small working version written from its callers.
package com.android.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Resizes the content view to the visible frame when the soft keyboard shows in a full-screen
 * activity.
 */
public class AndroidBug5497Workaround {

    private final View child;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        if (child != null) {
            child.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResize);
        }
    }

    /**
     * Installs the fix on the activity's content child.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private void possiblyResize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = usableHeightNow;
            child.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
