/*
 * Delivers a cached drawable to a load request's callback when the handler runs it.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.graphics.drawable.Drawable;

final class CachedDrawableRunnable implements Runnable {
  final ImageLoadRunnable runner;
  final LoadRequest request;

  CachedDrawableRunnable(ImageLoadRunnable runner, LoadRequest request) {
    this.runner = runner;
    this.request = request;
  }

  @Override
  public final void run() {
    // The cache is read again at run time, so if the entry was dropped or its context collected
    // after posting, the callback is not called.
    if (this.request.callback != null) {
      Drawable drawable = this.runner.loader.cache.get(this.request.position);
      if (drawable != null) {
        this.request.callback.onImageLoaded(drawable);
      }
    }
  }
}
