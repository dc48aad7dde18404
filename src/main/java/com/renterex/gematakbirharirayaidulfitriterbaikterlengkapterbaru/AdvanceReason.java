package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Why a playlist moves to its next track: a user's request, or the end of the playing track.
 */
public enum AdvanceReason {
    MANUAL,
    TRACK_ENDED
}
