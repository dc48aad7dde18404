package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a runnable on the main thread every half second while started. The screens use it to blink
 * the current-time view while playback is paused (ProgressListener, BlinkRunnable).
 */
final class ProgressTimer {

    /** Period between runs, in milliseconds. */
    static final long PERIOD_MS = 500;

    private final Runnable task;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (started) {
                task.run();
                handler.postDelayed(this, PERIOD_MS);
            }
        }
    };

    ProgressTimer(final Runnable runnable) {
        task = runnable;
    }

    /** Starts the runs, the first one at once. Does nothing when already started. */
    void start() {
        if (!started) {
            started = true;
            handler.post(tick);
        }
    }

    /** Stops the runs. */
    void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }
}
