/*
 * Stores drawables as bitmaps in a Picasso LruCache keyed by the decimal string of an index, and
 * turns them back into BitmapDrawables on read. put converts any drawable to a bitmap. get wraps
 * the stored bitmap using resources from a weakly held context. contains checks only the bitmap
 * store.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruImageCache implements ImageCache {
  private final LruCache cache;
  /**
   * Weak, so the cache does not keep its context alive; once the context is collected, get returns
   * null even for stored bitmaps.
   */
  private WeakReference<Context> contextRef = null;

  public LruImageCache(Context context) {
    this.cache = new LruCache(context);
    this.contextRef = new WeakReference<Context>(context);
  }

  @Override
  public final Drawable get(int index) {
    // Index 7 is stored and looked up under the key "7".
    Bitmap bitmap = this.cache.get(Integer.toString(index));
    Context context = null;
    if (this.contextRef != null) {
      context = this.contextRef.get();
    }

    Resources resources = null;
    if (context != null) {
      resources = context.getResources();
    }

    Drawable drawable;
    if (bitmap != null && resources != null) {
      drawable = new BitmapDrawable(resources, bitmap);
    } else {
      drawable = null;
    }

    return drawable;
  }

  @Override
  public final void put(int index, Drawable drawable) {
    Bitmap bitmap;
    if (drawable instanceof BitmapDrawable) {
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    } else {
      // Render any other drawable into a bitmap of at least 1x1 pixels
      int width = drawable.getIntrinsicWidth();
      // Intrinsic sizes of 0 or below become 1 so createBitmap gets valid dimensions; a drawable
      // reporting width -1 and height 20 yields a 1x20 bitmap.
      if (width <= 0) {
        width = 1;
      }

      int height = drawable.getIntrinsicHeight();
      if (height <= 0) {
        height = 1;
      }

      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Bounds are set to the whole bitmap so draw paints across all of it.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }

    if (bitmap != null) {
      this.cache.set(Integer.toString(index), bitmap);
    }
  }

  @Override
  public final boolean contains(int index) {
    // A true result can still pair with a null get when the context is gone, which is why
    // ImageLoadRunnable checks both.
    return this.cache.get(Integer.toString(index)) != null;
  }
}
