package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.Toast;

/** Runnable used by {@link Audio150513} when the track info could not be
 * retrieved. */
final class TrackInfoErrorRunnable
        implements Runnable {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    TrackInfoErrorRunnable(final Audio150513 activity) {
        // Initialize fields
        screen = activity;
    }

    /**
     * Only removes the wait dialog and shows a long toast. showingTrackInfo is left unchanged and
     * the track info dialog is not opened.
     */
    @Override
    public void run() {
        // Remove dialog so saved state is cleared
        screen.removeDialog(Audio150513.DIALOG_TRACK_INFO_WAIT);

        // Notify error
        Toast.makeText(
                screen,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
