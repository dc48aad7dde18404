package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Runnable used by {@link Audio150513} to show the track info dialog
 * with the item's own info only. */
final class ResetTrackRunnable implements Runnable {
    /** Reference to the parent activity. */
    final Audio150513 screen;
    /** AudioItem from the caller. */
    final AudioItem item;

    /** Constructor. */
    ResetTrackRunnable(final Audio150513 activity,
                       final AudioItem itemNew) {
        // Initialize fields
        screen = activity;
        item = itemNew;
    }

    /**
     * Shows the dialog with only the item's title and description; artist, album, year and
     * Shoutcast are blanked. clearPendingTrackItem runs before the fields are assigned here, unlike in
     * TrackInfoCallback.
     */
    @Override
    public void run() {
        // Remove dialog so saved state is cleared
        screen.removeDialog(Audio150513.DIALOG_TRACK_INFO_WAIT);

        // Clear the task
        Audio150513.clearTrackInfoTask(screen);

        // Clear the pending item
        Audio150513.clearPendingTrackItem(screen);

        // Init passed in track info
        screen.trackInfoTitle = item.getTitle();
        screen.trackInfoArtist = "";
        screen.trackInfoAlbum = "";
        screen.trackInfoYear = "";
        screen.trackInfoShoutcast = "";
        screen.trackInfoDescription = item.getDescription();

        // Reset the saved scroll offset
        Audio150513.resetTrackInfoScrollY(screen);

        // Mark as open
        screen.showingTrackInfo = true;

        // Show dialog
        screen.showDialog(Audio150513.DIALOG_TRACK_INFO);
    }
}
