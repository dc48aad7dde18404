package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Listener used by {@link Audio150513} which populates track
 * information after retrieving a result from the track info provider. */
final class TrackInfoCallback
        implements TrackInfoListener {
    /** Reference to the parent activity. */
    final Audio150513 screen;
    /** AudioItem from the caller. */
    final AudioItem item;

    /** Constructor. */
    TrackInfoCallback(final Audio150513 activity,
                      final AudioItem itemNew) {
        screen = activity;
        item = itemNew;
    }

    /**
     * The dialog shows the title and description of the item given at construction, not values
     * from the result.
     */
    @Override
    public void onTrackInfo(
            final TrackInfo trackInfo) {
        // Remove dialog so saved state is cleared
        screen.removeDialog(3);

        // Clear the task
        Audio150513.resetTrackTask(screen);

        // Set track info
        screen.trackInfoTitle = item.getTitle();
        // A null result blanks artist, album and year, so values from an earlier item do not
        // remain.
        if (trackInfo != null) {
            screen.trackInfoArtist = trackInfo.getArtist();
            screen.trackInfoAlbum =
                    trackInfo.getAlbum();
            screen.trackInfoYear =
                    trackInfo.getYear();
        } else {
            screen.trackInfoArtist = "";
            screen.trackInfoAlbum = "";
            screen.trackInfoYear = "";
        }
        // The Shoutcast field is always blank on this path.
        screen.trackInfoShoutcast = "";
        screen.trackInfoExtra = item.getDescription();

        // Update track state
        Audio150513.clearTrackState(screen);

        // Mark as open
        screen.showingTrackInfo = true;

        // Update text fields
        Audio150513.clearTrackFields(screen);

        // Show dialog
        screen.showDialog(2);
    }
}
