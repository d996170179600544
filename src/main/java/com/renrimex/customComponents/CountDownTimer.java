/*
 * start fixes an end time on the elapsed realtime clock and posts tick to a main-looper Handler.
 * Each tick recomputes the time left, so onTick gets the real remaining time even when a post runs
 * late, and onFinish fires once that time reaches zero.
 */
package com.renrimex.customComponents;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a time in the future on the main thread, with onTick every interval and
 * onFinish at the end, as android.os.CountDownTimer does.
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
            } else {
                onTick(millisLeft);
                // Waits min(left, interval): with 2500 ms left and a 1000 ms interval, onTick sees
                // 2500, 1500 and 500, and onFinish follows 500 ms later.
                handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public synchronized final CountDownTimer start() {
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
