package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.graphics.drawable.Drawable;

/**
 * Runs where the loader's handler posts it, and gives the loaded drawable to the callback. A null
 * callback gets nothing.
 */
final class LoadedDrawableRunnable implements Runnable {
  final Drawable drawable;
  final ImageLoadRunnable runner;
  final LoadRequest request;

  LoadedDrawableRunnable(ImageLoadRunnable runner, LoadRequest request, Drawable drawable) {
    this.runner = runner;
    this.request = request;
    this.drawable = drawable;
  }

  @Override
  public final void run() {
    if (this.request.callback != null) {
      this.request.callback.onImageLoaded(this.drawable);
    }
  }
}
