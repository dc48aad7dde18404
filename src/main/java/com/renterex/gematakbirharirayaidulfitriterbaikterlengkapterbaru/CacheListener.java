package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Told when the download status of a cache entry changes. */
public interface CacheListener {
    void onStatusChanged(String key, DownloadStatus status);
}
