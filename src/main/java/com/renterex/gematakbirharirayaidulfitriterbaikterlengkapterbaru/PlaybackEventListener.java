package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Receives the result of a {@link ShoutcastLoader}, on the main thread. */
interface PlaybackEventListener {
    void onPlaybackInfo(PlaybackInfo info);

    /**
     * url is the stream URL whose status page failed. Codes: -1 the page is not a SHOUTcast status
     * page, -2 the server could not be reached or read, -3 the server refused the page (HTTP error)
     * or the URL is invalid. -1 and -3 will not improve on a retry; -2 may.
     */
    void onError(String url, int code);
}
