package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Receives the tags read by {@link AssetTrackLoader} or {@link UrlTrackLoader}, on the main thread. */
interface MetadataListener {
    void onMetadataLoaded(TrackMetadata metadata);
}
