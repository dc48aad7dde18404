/*
 * Handles the cache saver's results for the owning service and finishes the save-then-load
 * sequence that AudioCacheService.setItem starts. Each branch acts only when the broadcast names
 * the file in service.savingFilename. It relays the outcome to clients, clears saving and
 * savingFilename, and then starts loading service.queuedFilename if one is waiting. The queued
 * load runs whether the save succeeded, was cancelled or failed, so switching files never stalls
 * on a failed save.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** This interacts with the AudioCacheSaver. */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    /**
     * Owning service; its saving, savingFilename and queuedFilename fields are read and written
     * directly.
     */
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (filename != null && filename.equals(service.savingFilename)) {
                service.broadcastSaved(filename);
                service.saving = false;
                service.savingFilename = "";
                // Example: with "a.dat" loaded, setItem("b.dat") leaves queuedFilename as "b.dat".
                // When the save of "a.dat" reports back, startLoad("b.dat") runs here and the
                // queue is emptied.
                if (service.queuedFilename != null && service.queuedFilename.length() > 0) {
                    // load the queued file
                    service.startLoad(service.queuedFilename);
                    service.queuedFilename = "";
                }
            }
        } else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (filename != null && filename.equals(service.savingFilename)) {
                service.broadcastCancelled(filename);
                service.saving = false;
                service.savingFilename = "";
                if (service.queuedFilename != null && service.queuedFilename.length() > 0) {
                    // load the queued file
                    service.startLoad(service.queuedFilename);
                    service.queuedFilename = "";
                }
            }
        } else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            final String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
            if (filename != null && filename.equals(service.savingFilename)) {
                // display the standard error message
                service.broadcastError();
                service.saving = false;
                service.savingFilename = "";
                if (service.queuedFilename != null && service.queuedFilename.length() > 0) {
                    // load the queued file
                    service.startLoad(service.queuedFilename);
                    service.queuedFilename = "";
                }
            }
        }
    }
}
