package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.graphics.drawable.Drawable;

/**
 * Cache of drawables keyed by their position in the loader's typed array.
 */
interface ImageCache {
    Drawable get(int index);

    void put(int index, Drawable drawable);

    boolean contains(int index);
}
