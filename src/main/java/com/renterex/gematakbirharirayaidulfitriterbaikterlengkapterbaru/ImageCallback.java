package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.graphics.drawable.Drawable;

/**
 * Receives a drawable from {@link ImageLoader}, on the main thread.
 */
interface ImageCallback {
    void onImageLoaded(Drawable drawable);
}
