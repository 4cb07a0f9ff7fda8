/*
 * Runs a caller's refresh action repeatedly on the main thread. A java.util.Timer ticks on its own
 * background thread, and each tick only posts the action to a main-looper Handler. start and stop
 * bracket one run, and stop also drops ticks that were posted but have not run yet.
 */
package com.garnovio.dronefinder.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicRefreshManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer;
    private TimerTask timerTask;

    public void start(Integer configuredSeconds, Runnable refreshAction) {
        // A second start while a timer exists is ignored, so the first interval and action stay in
        // force until stop.
        if (timer != null) {
            return;
        }

        // Null falls back to 60 seconds, and the 1000L factor keeps the math in long, e.g. 30
        // gives 30000 ms. Zero or negative values give a period that Timer.schedule rejects with
        // IllegalArgumentException.
        long intervalMillis = (configuredSeconds != null ? configuredSeconds : 60) * 1000L;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(refreshAction);
            }
        };
        // The first run comes after one full interval, not at once.
        timer.schedule(timerTask, intervalMillis, intervalMillis);
    }

    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
