// Replacement for the common NumberProgressBar widget: small working version written from its
// callers; it hands everything on to the real library widget.
package com.android.common.widgets.numberprogressbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number progress bar used by the app's layouts.
 */
public class NumberProgressBar extends com.daimajia.numberprogressbar.NumberProgressBar {

    public NumberProgressBar(Context context) {
        super(context);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
