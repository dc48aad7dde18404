package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

/** Cancel listener used by {@link Audio150513} which cancels
 * the track info task. */
final class CancelTaskListener
        implements DialogInterface.OnCancelListener {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    CancelTaskListener(final Audio150513 activity) {
        screen = activity;
    }

    /**
     * Does nothing when no track info task exists. The task is cancelled with cancel(true) before
     * its fields and reference are cleared.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        // Cancel track info
        if (screen.trackInfoTask != null) {
            screen.trackInfoTask.cancel(true);
            // Clear the pending item
            Audio150513.clearPendingTrackItem(screen);

            // Clear the task
            Audio150513.clearTrackInfoTask(screen);

            // Remove dialog so saved state is cleared
            screen.removeDialog(Audio150513.DIALOG_TRACK_INFO_WAIT);
        }
    }
}
