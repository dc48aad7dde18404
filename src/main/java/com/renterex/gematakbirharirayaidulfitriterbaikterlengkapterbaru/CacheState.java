package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** The play highlight of a cache entry's row, set by the cache refresh tasks. */
public enum CacheState {
    QUEUED, PLAYING, STREAMING, PAUSED, STOPPED
}
