package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * The SHOUTcast server status of a live stream, as its /7.html page gives it. {@link #empty()} is the
 * single "no information" value; callers compare with it by identity.
 */
final class PlaybackInfo {
    private static final PlaybackInfo EMPTY = new PlaybackInfo(0, 0, 0, 0, 0, 0, "");

    private final int currentListeners;
    private final int serverStatus;
    private final int peakListeners;
    private final int maxListeners;
    private final int uniqueListeners;
    private final int bitrate;
    private final String songTitle;

    /** Arguments in the order of the 7.html fields. */
    PlaybackInfo(int currentListeners, int serverStatus, int peakListeners, int maxListeners,
                 int uniqueListeners, int bitrate, String songTitle) {
        this.currentListeners = currentListeners;
        this.serverStatus = serverStatus;
        this.peakListeners = peakListeners;
        this.maxListeners = maxListeners;
        this.uniqueListeners = uniqueListeners;
        this.bitrate = bitrate;
        this.songTitle = songTitle;
    }

    static PlaybackInfo empty() {
        return EMPTY;
    }

    String getSongTitle() {
        return songTitle;
    }

    /** 0 when the source is offline, otherwise online. */
    int getServerStatus() {
        return serverStatus;
    }

    int getCurrentListeners() {
        return currentListeners;
    }

    int getUniqueListeners() {
        return uniqueListeners;
    }

    int getPeakListeners() {
        return peakListeners;
    }

    int getMaxListeners() {
        return maxListeners;
    }

    /** In kbit/s. */
    int getBitrate() {
        return bitrate;
    }
}
