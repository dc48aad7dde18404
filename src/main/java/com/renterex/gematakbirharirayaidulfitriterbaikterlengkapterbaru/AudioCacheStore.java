package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * The audio cache: one entry per track, keyed by the track's URI. Each entry holds the file name
 * of the cached copy, whether it is downloaded, the saved playback position and the download
 * status.
 */
public interface AudioCacheStore {
    boolean contains(String key);

    boolean isDownloaded(String key);

    /** Full path of the cached file, or "" when the entry has no file name. */
    String getPath(String key);

    /** A new, unique file name for the key's cached copy; it is not stored. */
    String createFilename(String key);

    DownloadStatus getStatus(String key);

    String getFilename(String key);

    void setFilename(String key, String value);

    String getCacheDirectory();

    CacheItem getItem(String key);

    void setDownloaded(String key, boolean downloaded);

    void setPosition(String key, int currentPosition);

    void setPositionAndStatus(String key, int currentPositionMs, DownloadStatus status);

    void setStatus(String key, DownloadStatus status);

    void setListener(CacheListener listener);
}
