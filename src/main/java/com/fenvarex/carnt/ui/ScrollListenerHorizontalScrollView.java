/*
 * Reports scroll states to a listener. A finger move reports TOUCH_SCROLL. After the finger lifts,
 * a repeating check on the supplied Handler reports FLING while the x offset keeps changing and
 * IDLE once it stops. Both setHandler and setOnScrollStateChangedListener must be called before
 * any state is reported.
 */
package com.fenvarex.carnt.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动状态（停止、手指拖动、惯性滑动）的 HorizontalScrollView；停止由 handler 每 50ms 查一次位置判定
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    private Handler handler;
    private OnScrollStateChangedListener listener;
    /**
     * -1 is reset on every finger lift so the first check never matches, because scroll offsets
     * are not negative.
     */
    private int lastScrollX = -1;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // An unchanged offset since the previous check, 50ms earlier, counts as stopped. A
            // plain tap therefore reports FLING once and then IDLE on the next check.
            if (getScrollX() == lastScrollX) {
                listener.onScrollStateChanged(ScrollType.IDLE);
                handler.removeCallbacks(this);
                return;
            }
            listener.onScrollStateChanged(ScrollType.FLING);
            lastScrollX = getScrollX();
            handler.postDelayed(this, 50);
        }
    };

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener != null && handler != null) {
            switch (ev.getAction()) {
                // Dropping a pending check here keeps a fling check from the previous lift from
                // reporting FLING or IDLE while the finger drags again.
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(scrollCheck);
                    listener.onScrollStateChanged(ScrollType.TOUCH_SCROLL);
                    break;
                // Posting now, rather than after a delay, makes the first check record the release
                // position. Later checks then compare against it.
                case MotionEvent.ACTION_UP:
                    lastScrollX = -1;
                    handler.post(scrollCheck);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
