package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Listener used by {@link Audio150513} for the metadata and errors of an
 * audio item. */
final class PlaybackListener
        implements PlaybackEventListener {
    /** Reference to the parent activity. */
    final Audio150513 screen;
    /** AudioItem from the caller. */
    final AudioItem item;

    /** Constructor. */
    PlaybackListener(final Audio150513 activity,
                     final AudioItem itemNew) {
        screen = activity;
        item = itemNew;
    }

    /**
     * Metadata results go straight to deliverTrackInfo for the item given at construction.
     */
    @Override
    public void onPlaybackInfo(
            final PlaybackInfo result) {
        // Show track info with the metadata
        Audio150513
                .deliverTrackInfo(screen, item, result);
    }

    /**
     * Only codes -1 and -3 keep the html, replacing any earlier lastBadHtml; every other code is
     * ignored.
     */
    @Override
    public void onError(final String html,
                        final int code) {
        // Check status
        switch (code) {
            case ShoutcastLoader.ERROR_HTTP:
            case ShoutcastLoader.ERROR_BAD_PAGE:
                screen.lastBadHtml = html;
                break;
            default:
                break;
        }
    }
}
