package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Runnable used by {@link Audio150513} to show the track info dialog for
 * an item with its metadata. */
final class PlayStartRunnable implements Runnable {
    /** Reference to the parent activity. */
    final Audio150513 screen;
    /** AudioItem from the caller. */
    final AudioItem item;
    /** PlaybackInfo from the caller. */
    final PlaybackInfo result;

    /** Constructor. */
    PlayStartRunnable(final Audio150513 activity,
                      final AudioItem itemNew,
                      final PlaybackInfo resultNew) {
        // Initialize fields
        screen = activity;
        item = itemNew;
        result = resultNew;
    }

    /**
     * Order matters: showingTrackInfo is set before showDialog, so it is already true when the
     * dialog opens.
     */
    @Override
    public void run() {
        // Remove dialog so saved state is cleared
        screen.removeDialog(Audio150513.DIALOG_TRACK_INFO_WAIT);

        // Initialize dynamic track info
        Audio150513
                .setTrackInfo(screen, item, result);

        // Reset the saved scroll offset
        Audio150513.resetTrackInfoScrollY(screen);

        // Mark as open
        screen.showingTrackInfo = true;

        // Show dialog
        screen.showDialog(Audio150513.DIALOG_TRACK_INFO);
    }
}
