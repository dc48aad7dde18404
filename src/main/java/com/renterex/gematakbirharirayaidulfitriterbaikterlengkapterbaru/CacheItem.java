package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** One cache entry. The map stores all fields but state, the row's play highlight. */
public class CacheItem {
    String filename = "";
    boolean downloaded;
    int position;
    DownloadStatus status = DownloadStatus.NONE;
    CacheState state = CacheState.STOPPED;

    /** A new entry that is in no store. */
    public static CacheItem empty() {
        return new CacheItem();
    }

    /** True when the file has been downloaded. */
    public boolean isCached() {
        return downloaded;
    }

    public CacheState getState() {
        return state;
    }
}
