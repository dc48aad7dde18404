package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

/** Listener used by {@link Audio150513} which clears the
 * showingTrackInfo flag. */
final class DialogCancelListener
        implements DialogInterface.OnCancelListener {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    DialogCancelListener(final Audio150513 activity) {
        screen = activity;
    }

    /**
     * Covers closing by cancel; DialogClickListener covers button clicks. Both reset the same
     * flag.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        // Clear open flag
        screen.showingTrackInfo = false;
    }
}
