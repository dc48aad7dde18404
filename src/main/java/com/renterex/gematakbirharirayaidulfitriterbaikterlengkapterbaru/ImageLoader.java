package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the drawables of a typed array resource off the main thread, keeps them in an LRU cache
 * and hands each one to its callback on the main thread.
 */
final class ImageLoader {

    /** Pending requests, oldest first; ImageLoadRunnable drains them. */
    final List<LoadRequest> requests = Collections.synchronizedList(new ArrayList<LoadRequest>());
    final ImageCache cache;
    final Handler handler = new Handler(Looper.getMainLooper());
    final WeakReference<Context> contextRef;
    WeakReference<TypedArray> arrayRef;

    private final int arrayId;
    private final ImageLoadRunnable runner = new ImageLoadRunnable(this);

    /**
     * @param context  context whose resources hold the array
     * @param arrayId  id of an array resource of drawables
     */
    ImageLoader(final Context context, final int arrayId) {
        this.contextRef = new WeakReference<Context>(context);
        this.arrayId = arrayId;
        this.cache = new LruImageCache(context);
        loadArray(context.getResources());
    }

    /** Reads the typed array from the resources. */
    void loadArray(final Resources resources) {
        arrayRef = new WeakReference<TypedArray>(resources.obtainTypedArray(arrayId));
    }

    /**
     * Queues a request for the drawable at the position and starts a worker that drains the
     * queue. The callback runs on the main thread; it is not called for a position outside the
     * array.
     */
    void load(final int position, final ImageCallback callback) {
        LoadRequest request = new LoadRequest(this);
        request.position = position;
        request.callback = callback;
        requests.add(request);
        new Thread(runner, "ImageLoader").start();
    }
}
