package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

/** Listener used by {@link Audio150513} which clears the
 * showingTrackInfo flag. */
final class DialogClickListener
        implements DialogInterface.OnClickListener {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    DialogClickListener(final Audio150513 activity) {
        screen = activity;
    }
    /**
     * Any button clears the flag; which is ignored.
     */
    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
        // Clear open flag
        screen.showingTrackInfo = false;
    }
}
