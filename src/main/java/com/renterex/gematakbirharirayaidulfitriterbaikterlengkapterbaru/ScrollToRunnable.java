package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.ScrollView;

/** Runnable used by {@link Audio150513} which restores the scroll
 * position of the track info view. */
final class ScrollToRunnable implements Runnable {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Reference to the scroll view. */
    final ScrollView scrollView;

    /** Constructor. */
    ScrollToRunnable(final Audio150513 activity,
                     final ScrollView view) {
        // Initialize fields
        screen = activity;
        scrollView = view;
    }

    /**
     * Only the vertical offset is restored; x is always 0. trackInfoScrollY is read when this
     * runs, not when it is constructed.
     */
    @Override
    public void run() {
        // Set scroll position
        scrollView.scrollTo(0, screen.trackInfoScrollY);
    }
}
