package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * State of the audio player. The mixed-case names are sent in the service's STATE extra and read
 * back with valueOf, so they must not change.
 */
public enum PlayerState {
    Preparing,
    Playing,
    Paused,
    Stopped
}
