/*
 * A TextView that shows a count of seconds as HH:MM:SS and, once started, lowers it by one each
 * second on a Handler until it reaches zero. setSeconds changes the value and display without
 * starting; stop removes the pending tick.
 */
package com.fenvarex.carnt.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 抢购倒计时：显示剩余的 时:分:秒，每秒减一，到零停止
 */
public class RushBuyCountDownTimerView extends TextView {

    private final Handler handler = new Handler();
    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // At zero the runnable stops rescheduling itself, so the count never goes below zero.
            if (seconds > 0) {
                seconds--;
                show();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeconds(int seconds) {
        // Negative input is clamped to zero.
        this.seconds = Math.max(0, seconds);
        show();
    }

    private void show() {
        // Hours do not wrap at 24. Example: 90061 s shows as "25:01:01".
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    public void start() {
        // Removes any pending tick first, so repeated start calls never run two chains at once.
        stop();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
