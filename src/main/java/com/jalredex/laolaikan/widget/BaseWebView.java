/*
 * A WebView that reports scroll, touch and content-height events to optional listeners. Each
 * scroll change is classified as bottom, top or other for OnScrollChangeListener, and is also sent
 * with its deltas to OnScrollChangedCallback. Touch down and touch up each record scrollY, so the
 * callback receives the pair on release. A touch down fires the video listener when it lands in
 * the top 200 dp and fires the big-image listener every time. The first draw after a height
 * listener is set reports the content height once and then clears the listener.
 */
package com.jalredex.laolaikan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.android.common.utils.Utils;

public class BaseWebView extends WebView {

    private final String TAG = "BaseWebView";

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWebView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Public and also set through setOnScrollChangeListener; while null, scroll changes are only
     * logged.
     */
    public BaseWebView.OnScrollChangeListener listener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        //webview内容的高度
        float webViewContentHeight = getContentHeight() * getScale();
        //webView可见高度+已滚动的距离
        float webViewCurrentHeight = (getHeight() + getScrollY());
        if (listener != null) {
            //当差值为0时说明webView已经处于底端
            if (Math.abs(webViewContentHeight - webViewCurrentHeight) < 1) {
                listener.onPageEnd(l, t, oldl, oldt);
                Log.e(TAG, "onScrollChanged_已经处于底端" );
            } else if (getScrollY() == 0) {
                //当webView的scrollY的为0时说明滚动条此时处于顶部位置
                listener.onPageTop(l, t, oldl, oldt);
                Log.e(TAG, "onScrollChanged_已经处于顶端" );
            } else {
                listener.onScrollChanged(l, t, oldl, oldt);
            }
        } else {
            Log.i(TAG, "onScrollChanged: listener == null");
        }

		/* 添加滚动接口回调 */
        if (mOnScrollChangeCallback != null) {
            // dx and dy are the change from the previous position, e.g. t 300 and oldt 250 give dy
            // 50.
            mOnScrollChangeCallback.onScroll(l, t, l - oldl, t - oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }


    private MyWebViewHeightListener onMyWebViewHeightListener = null;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setOnScrollChangeListener(BaseWebView.OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One-shot: the listener is cleared after its first call, so it must be set again for
        // another reading. The height passed here is not multiplied by getScale, unlike in
        // onScrollChanged.
        if (onMyWebViewHeightListener != null) {
            onMyWebViewHeightListener.onMyWebViewHeightListener(getContentHeight());
            onMyWebViewHeightListener = null;
        }
    }

    /* 高度获取接口 */
    public interface MyWebViewHeightListener {
        /**
         * @param height 返回WebView内容的高度
         */
        public void onMyWebViewHeightListener(int height);
    }

    public void setOnMyWebViewHeightListener(
            MyWebViewHeightListener onMyWebViewHeightListener) {
        this.onMyWebViewHeightListener = onMyWebViewHeightListener;
    }


    public interface TouchVideoListener {
        void onTouchVideoListener();
    }

    private TouchVideoListener touchVideoListener = null;

    public TouchVideoListener getTouchVideoListener() {
        return touchVideoListener;
    }

    public void setTouchVideoListener(TouchVideoListener touchVideoListener) {
        this.touchVideoListener = touchVideoListener;
    }

    public interface TouchBigImgListener {
        void onTouchBigImgListener();
    }
    private TouchBigImgListener touchBigImgListener = null;

    public void setTouchBigImgListener(TouchBigImgListener touchBigImgListener) {
        this.touchBigImgListener = touchBigImgListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchVideoListener != null) {
                    // event.getY is measured from this view's top edge, and the 200 limit goes
                    // through Utils.dip2px before the comparison.
                    if (event.getY() < Utils.dip2px(getContext(), 200)) {
                        touchVideoListener.onTouchVideoListener();
                    }
                }

                if (touchBigImgListener != null) {
                    Log.e(TAG, "onTouchEvent: ====================" );
                    touchBigImgListener.onTouchBigImgListener();
                }

                //记录按下时的滚动位置
                down = this.getScrollY();
                break;
            case MotionEvent.ACTION_UP:
                // Paired with down to show how far the content moved during the gesture.
                up = this.getScrollY();

                //调用接口 回传按下与抬起时的滚动位置
                if (mOnScrollChangeCallback != null) {
                    mOnScrollChangeCallback.onScrollPosition(down, up);
                }
                break;
        }
        // The event is always passed on to WebView and its result returned, so these listeners
        // never consume a touch and normal scrolling and link handling continue.
        return super.onTouchEvent(event);
    }


    /**
     * Both stay 0 until the first touch. If an up arrives without a matching down, the pair reuses
     * the last recorded down value.
     */
    public int down;

    public int up;

    /**
     * 获取是滚动回调
     *
     * @see OnScrollChangedCallback
     */
    public OnScrollChangedCallback getmOnScrollChangeCallback() {
        return mOnScrollChangeCallback;
    }

    /**
     * 滚动回调
     */
    public OnScrollChangedCallback mOnScrollChangeCallback;


    /**
     * 设置滚动回调接口
     *
     * @param onScrollChangeCallback 传递null则取消回调
     */
    public void setmOnScrollChangeCallback(
            OnScrollChangedCallback onScrollChangeCallback) {
        this.mOnScrollChangeCallback = onScrollChangeCallback;
    }

    /**
     * 滚动回调接口
     */
    public interface OnScrollChangedCallback {

        /**
         * 滚动的回调方法
         *
         * @param dx 相对于上次滚动的x方向距离
         * @param dy 相对于上次滚动的y方向距离
         */
        public void onScroll(int l, int t, int dx, int dy);

        public void onScrollPosition(int beginPosition, int currentPosition);

    }


}
