package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * The order in which a playlist plays its tracks. Stored by name in the screens' preferences.
 */
public enum PlayOrder {
    SEQUENTIAL,
    SHUFFLE
}
