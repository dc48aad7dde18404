/*
 * Drains an ImageLoader's request queue, resolving each position to a drawable from a resource
 * typed array and handing results to request callbacks through the loader's handler. Cached
 * positions are delivered via CachedDrawableRunnable. Other positions are read with getDrawable,
 * stored in the cache, then delivered via LoadedDrawableRunnable. The loader holds the context and
 * the array through references that may be cleared, so each request resolves them again.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class ImageLoadRunnable implements Runnable {
  final ImageLoader loader;

  ImageLoadRunnable(ImageLoader loader) {
    this.loader = loader;
  }

  @Override
  public final void run() {
    // Holding this runner's lock makes concurrent run calls on the same instance drain the queue
    // one after another; remove(0) takes requests oldest first.
    synchronized (this) {
      while (this.loader.requests.size() > 0) {
        LoadRequest request = this.loader.requests.remove(0);
        if (request != null) {
          // Already cached: deliver the cached drawable on the handler's thread
          if (this.loader.cache.contains(request.position) && this.loader.cache.get(request.position) != null) {
            this.loader.handler.post(new CachedDrawableRunnable(this, request));
            continue;
          }

          Context context;
          // If the context is gone, the request is consumed without any callback.
          if (this.loader.contextRef != null) {
            context = this.loader.contextRef.get();
          } else {
            context = null;
          }

          TypedArray array;
          if (this.loader.arrayRef != null) {
            array = this.loader.arrayRef.get();
          } else {
            array = null;
          }

          // The typed array was collected; reload it from the resources
          if (array == null && context != null) {
            this.loader.loadArray(context.getResources());
            if (this.loader.arrayRef != null) {
              array = this.loader.arrayRef.get();
            }
          }

          // Out-of-range positions are dropped silently: with a 10-entry array, position 10 or -1
          // fails this test and no callback fires.
          if (context != null && array != null && request != null && request.position >= 0
              && request.position < 16777215 && request.position < array.length()) {
            try {
              Drawable drawable = array.getDrawable(request.position);
              if (drawable != null) {
                // Caching before posting lets a later request for the same position take the
                // cached branch.
                this.loader.cache.put(request.position, drawable);
                this.loader.handler.post(new LoadedDrawableRunnable(this, request, drawable));
              }
            } catch (Resources.NotFoundException e) {
              // missing drawable: skip this request
            }
          }
        }
      }
    }
  }
}
