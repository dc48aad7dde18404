package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Runnable used by {@link Audio150514} to show the track info dialog for
 * an item with its metadata. */
final class AltPlayStartRunnable implements Runnable {
    /** Reference to the parent activity. */
    final Audio150514 screen;
    /** AudioItem from the caller. */
    final AudioItem item;
    /** PlaybackInfo from the caller. */
    final PlaybackInfo result;

    /** Constructor. */
    AltPlayStartRunnable(final Audio150514 activity,
                         final AudioItem itemNew,
                         final PlaybackInfo resultNew) {
        // Initialize fields
        screen = activity;
        item = itemNew;
        result = resultNew;
    }

    /**
     * Order matters: showingTrackInfo is set before showDialog(2), so it is already true when the
     * dialog opens.
     */
    @Override
    public void run() {
        // Remove dialog so saved state is cleared
        screen.removeDialog(3);

        // Initialize dynamic track info
        Audio150514
                .setTrackInfo(screen, item, result);

        // Update track state
        Audio150514.resetTrackInfoScrollY(screen);

        // Mark as open
        screen.showingTrackInfo = true;

        // Show dialog
        screen.showDialog(2);
    }
}
