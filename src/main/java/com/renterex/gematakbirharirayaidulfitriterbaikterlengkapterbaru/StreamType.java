package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * The kind of player the screens use for playback.
 */
public enum StreamType {
    STREAM
}
