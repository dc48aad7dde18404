/*
 * Mirrors the file downloader's progress broadcasts into the owning service's cache entries. Some
 * of them are forwarded to clients as the service's own broadcasts. Every branch first requires a
 * non-empty source URI that is already a key in service.cache, so broadcasts for unknown URIs
 * change nothing. DOWNLOADING and DOWNLOADED update the entry and are rebroadcast with the target
 * path. CANCELLED only sets the status, and ERROR sets it and sends an error broadcast.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** This interacts with FileDownloader. */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    /**
     * Owning service, whose cache map holds the entries updated here.
     */
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                final String toTempPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
                service.cache.setStatus(fromUri, DownloadStatus.DOWNLOADING);
                // notify the clients that the file is being downloaded
                service.broadcastDownloading(fromUri, toTempPath);
            }
        }
        if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                final String toPath = intent.getStringExtra(AudioCacheService.EXTRA_TO_PATH);
                // The downloaded flag is what AudioCacheService.download tests before serving a
                // file from the cache instead of downloading it again, so both the flag and the
                // status are set.
                service.cache.setDownloaded(fromUri, true);
                service.cache.setStatus(fromUri, DownloadStatus.DOWNLOADED);
                // Read from the downloader's broadcast and defaulting to false when absent. The
                // service put it on the download request, so a file asked for with autoplay is
                // announced with it.
                boolean autoPlay = intent.getBooleanExtra(
                        AudioCacheService.EXTRA_AUTOPLAY,
                        false);
                service.broadcastDownloaded(fromUri, toPath, autoPlay);
            }
        } else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                service.cache.setStatus(fromUri, DownloadStatus.CANCELLED);
            }
        } else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.ERROR".equals(action)) {
            String fromUri = intent.getStringExtra(AudioCacheService.EXTRA_FROM_URI);
            if (fromUri != null && fromUri.length() > 0 && service.cache.contains(fromUri)) {
                service.cache.setStatus(fromUri, DownloadStatus.ERROR);
                String errorMessage = intent.getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE);
                // A non-empty message goes out in EXTRA_ERROR_MESSAGE, with the entry's path in
                // EXTRA_FILE. Otherwise the generic error goes out with an empty EXTRA_FILE.
                if (errorMessage != null && errorMessage.length() > 0) {
                    service.broadcastErrorMessage(service.cache.getPath(fromUri), errorMessage);
                } else {
                    // display the standard error message
                    service.broadcastError();
                }
            }
        }
    }
}
