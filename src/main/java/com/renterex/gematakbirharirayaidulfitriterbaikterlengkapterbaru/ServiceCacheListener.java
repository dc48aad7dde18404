package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Passes the status changes of the service's store on to the clients of the service. */
final class ServiceCacheListener implements CacheListener {
    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String key, DownloadStatus status) {
        service.broadcastStatusChange(key, status);
    }
}
