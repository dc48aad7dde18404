package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Passes the status changes of a loaded store on to the clients of the service. */
final class LoaderCacheCallback implements CacheListener {
    final AudioCacheService$AudioCacheLoaderReceiver receiver;

    LoaderCacheCallback(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onStatusChanged(String key, DownloadStatus status) {
        receiver.service.broadcastStatusChange(key, status);
    }
}
