package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Where the download of a cache entry stands; sent by name in the STATUS_CHANGE broadcast. */
public enum DownloadStatus {
    NONE, READY, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR
}
