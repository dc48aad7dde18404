package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Where a playlist comes from. The screens build theirs from their compiled-in track arrays.
 */
public enum PlaylistSource {
    AUTOMATIC
}
