/*
 * Drives an hour/minute/second countdown in a view's tv_hour, tv_minute and tv_second by reposting
 * one task to the main looper each second. The constructor takes a clock reading and posts the
 * first tick. Each tick works out the remaining seconds from stage and its own advancing
 * currentTime, calls onStart once, and calls onEnd on reaching zero without posting again. cancel
 * stops further ticks, and a garbage-collected view also ends the loop.
 */
package com.fenvarex.carnt.app.secondkill;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenvarex.carnt.R;

import java.lang.ref.WeakReference;

public class SecondKillCountdown {
    private Handler handler = null;
    /**
     * Read from the system clock only once, in the constructor. Each tick then adds 1000 ms, so
     * any delay in the handler is not counted.
     */
    private Long currentTime;
    private Long startTime;
    private Long endTime;
    private long remaining;
    private boolean stopped = false;//立即结束
    private boolean startNotified = false;//是否已执行onStart
    private boolean finished = false;
    /**
     * Stage 1 counts down to endTime and stage 2 to startTime. Any other value shows zeros and
     * calls onEnd on the first tick.
     */
    private int stage;
    private WeakReference<View> viewRef;
    private Callback callback;

    public interface Callback {

        public void onStart(Long startTime);

        public void onEnd(Long endTime);
    }

    public SecondKillCountdown(Long startTime, Long endTime,int stage, View view, Context context, Callback callback) {
        viewRef = new WeakReference<View>(view);
        handler = new Handler(context.getMainLooper());

        this.startTime = startTime;
        this.currentTime = System.currentTimeMillis();
        this.endTime = endTime;
        this.stage = stage;

        this.callback = callback;
        schedule();

    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            TextView tvLabel = (TextView) view.findViewById(R.id.tv_kill_label);
            TextView tvH = (TextView) view.findViewById(R.id.tv_hour);
            TextView tvM = (TextView) view.findViewById(R.id.tv_minute);
            TextView tvS = (TextView) view.findViewById(R.id.tv_second);

            if(stage == 1){
                remaining = (endTime - currentTime) / 1000;
            }else if (stage == 2){
                remaining = ( startTime - currentTime ) / 1000;
            }else{
                remaining = 0;
            }

            // Reaching zero posts no further tick, so onEnd runs once.
            if (remaining <= 0) {
                tvH.setText("00");
                tvM.setText("00");
                tvS.setText("00");
                if (callback != null) {
                    callback.onEnd(endTime);
                }
            } else {
                // In stage 2 a positive remaining means currentTime is still before startTime, so
                // onStart can only fire in stage 1.
                if (currentTime >= startTime && !startNotified) {
                    startNotified = true;
                    if (callback != null) {
                        callback.onStart(startTime);
                    }
                }

                // For example, remaining 90061 gives day 1, hour 1, minute 1 and second 1, and the
                // hour field shows the total, 25. Remaining 3725 shows "01", "02", "05".
                long day = remaining / (24 * 3600);
                long hour = (remaining - day * 24 * 3600) / 3600;
                long minute = (remaining - day * 24 * 3600 - hour * 3600) / 60;
                long second = remaining - day * 24 * 3600 - hour * 3600 - minute * 60;

                if (day > 0) {
                    tvH.setText((day * 24 + hour) + "");
                } else {
                    if (hour / 10 == 0) {
                        tvH.setText("0" + hour);
                    } else {
                        tvH.setText(hour + "");
                    }
                }

                if (minute / 10 == 0) {
                    tvM.setText("0" + minute);
                } else {
                    tvM.setText(minute + "");
                }

                if (second / 10 == 0) {
                    tvS.setText("0" + second);
                } else {
                    tvS.setText(second + "");
                }
                currentTime += 1000;

                handler.postDelayed(this, 1000);

            }
        }
    };

    private void schedule() {
        handler.post(tickTask);
    }


    /**
     * Setting stopped makes any tick that still runs return at once, and removeCallbacks drops the
     * pending post.
     */
    public void cancel() {
        stopped = true;
        handler.removeCallbacks(tickTask);
        handler = null;
    }

}
