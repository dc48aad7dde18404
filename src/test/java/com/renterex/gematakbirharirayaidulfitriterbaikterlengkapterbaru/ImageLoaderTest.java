/*
 * Robolectric tests for ImageLoader over the background_images typed array: a valid position is
 * delivered on the main thread, out-of-range positions deliver nothing, and a repeat request is
 * answered from the LRU cache. request waits for the worker by joining threads named ImageLoader,
 * then runs the main looper so the posted callback fires.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageLoader loader = new ImageLoader(context, R.array.background_images);
    private final List<Drawable> delivered = new ArrayList<>();
    /**
     * Kept in a field so the recycled array stays strongly reachable and the loader's
     * WeakReference to it cannot be cleared mid-test.
     */
    private TypedArray recycled;

    /** Asks the loader for a position, waits for its worker thread, then runs the main thread's queue. */
    private void request(int position) throws InterruptedException {
        loader.load(position, drawable -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            delivered.add(drawable);
        });
        // The worker is found by thread name; each join is capped at five seconds so a stuck load
        // fails the asserts instead of hanging.
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            if (worker.getName().equals("ImageLoader")) {
                worker.join(5000);
            }
        }
        ScreenHarness.idle();
    }

    private static Bitmap bitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void positionOfTheArrayComesBackOnTheMainThreadAndPastTheEndNothing() throws Exception {
        TypedArray array = context.getResources().obtainTypedArray(R.array.background_images);
        request(1);
        assertEquals(1, delivered.size());
        assertTrue(bitmap(array.getDrawable(1)).sameAs(bitmap(delivered.get(0))));
        assertFalse(bitmap(array.getDrawable(0)).sameAs(bitmap(delivered.get(0))));

        // length() is one past the last index and -1 is before the first; neither adds to
        // delivered, so the count stays at one.
        request(array.length());
        request(-1);
        assertEquals(1, delivered.size());
    }

    @Test
    public void secondRequestIsServedFromTheLruCache() throws Exception {
        request(2);
        // With the loader's typed array recycled, only the cache can answer the second request.
        recycled = context.getResources().obtainTypedArray(R.array.background_images);
        recycled.recycle();
        loader.arrayRef = new WeakReference<>(recycled);
        request(2);
        assertEquals(2, delivered.size());
        // Each delivery is a new Drawable wrapping the same cached Bitmap.
        assertNotSame(delivered.get(0), delivered.get(1));
        assertSame(bitmap(delivered.get(0)), bitmap(delivered.get(1)));
    }
}
