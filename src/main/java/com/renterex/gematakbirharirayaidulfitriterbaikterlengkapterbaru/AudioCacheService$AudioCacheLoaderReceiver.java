/*
 * Applies the cache loader's results to the owning service's fields. Each branch acts only when
 * the broadcast's filename equals service.loadingFilename, so a result for a file the service is
 * no longer loading is dropped. Each matching branch ends by clearing loading and loadingFilename.
 * On a successful load the service takes the cache map from the intent, drops the queued name if
 * it is the file just loaded, gives the new map a LoaderCacheCallback, and rebroadcasts the result
 * to its clients.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This interacts with the AudioCacheLoader and listens for its
 * LOADED, CANCELLED and ERROR broadcasts.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    /**
     * Owning service; this receiver reads and writes its package-private loading, cache and queue
     * fields directly.
     */
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (filename != null && filename.equals(service.loadingFilename)) {
                service.loadedFilename = filename;
                service.cache = (AudioCacheMap) intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
                // Clearing the queue here stops the saver receiver from loading this same file
                // again once a later save finishes.
                if (service.loadedFilename.equals(service.queuedFilename)) {
                    service.queuedFilename = "";
                }
                // The new map comes from the intent, so it gets its own callback here; the
                // listener that onCreate set was on the replaced map.
                service.cache.setListener(new LoaderCacheCallback(this));
                // notify everyone else that the file has been loaded
                service.broadcastLoaded(filename);
                service.loading = false;
                service.loadingFilename = "";
            }
        }
        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (filename != null && filename.equals(service.loadingFilename)) {
                service.broadcastCancelled(filename);
                service.loading = false;
                service.loadingFilename = "";
            }
        }
        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (filename != null && filename.equals(service.loadingFilename)) {
                // display the standard error message
                service.broadcastError();
                service.loading = false;
                service.loadingFilename = "";
            }
        }
    }
}
