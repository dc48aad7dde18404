package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * What happens when a track ends: OFF stops after the last track, ONE_TRACK replays the track and
 * ALL_TRACKS wraps from the last track to the first. Stored by name in the screens' preferences.
 */
public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
