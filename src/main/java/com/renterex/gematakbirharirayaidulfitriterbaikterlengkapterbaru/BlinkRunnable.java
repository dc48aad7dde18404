package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.view.View;

/** Runnable used by {@link Audio150513} to blink the current time view. */
final class BlinkRunnable implements Runnable {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    BlinkRunnable(final Audio150513 activity) {
        // Initialize fields
        screen = activity;
    }

    /**
     * Each run applies blinkVisible and then flips it, so consecutive runs alternate between
     * visible and invisible. It does not repost itself. While currentTimeView is null it does
     * nothing, and the flip is skipped too.
     */
    @Override
    public void run() {
        // Check if ready
        if (screen.currentTimeView != null) {
            // Check state
            if (screen.blinkVisible) {
                // Show current time
                screen.currentTimeView.setVisibility(
                        View.VISIBLE);
            } else {
                // Hide current time
                screen.currentTimeView.setVisibility(
                        View.INVISIBLE);
            }

            // Update next state
            screen.blinkVisible =
                    !screen.blinkVisible;
        }
    }
}
