package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Kind of a track. The names are the values of the screens' track types arrays, parsed with
 * valueOf: ASSET is a file in the playlist's asset folder, URL a remote file, LIVE a live stream
 * and PLAYLIST an M3U playlist URL that PlaylistExpander expands into its entries.
 */
public enum TrackType {
    ASSET,
    URL,
    LIVE,
    PLAYLIST;

    public boolean isLive() {
        return this == LIVE;
    }
}
