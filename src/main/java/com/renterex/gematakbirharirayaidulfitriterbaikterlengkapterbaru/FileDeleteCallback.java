/*
 * Reports the outcome of a file deletion: on success it marks the cache entry not downloaded, sets
 * it READY and broadcasts the deletion; otherwise it broadcasts a file error for the path.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Updates the cache entry of a deleted file and tells the service's clients. */
final class FileDeleteCallback {
    final AudioCacheService service;
    final String fromUrl;
    final String path;

    FileDeleteCallback(AudioCacheService service, String fromUrl, String path) {
        this.service = service;
        this.fromUrl = fromUrl;
        this.path = path;
    }

    /**
     * deleted is the result of File.delete from FileDeleteTask, so a file that was already missing
     * also lands in the error branch.
     */
    void onDeleted(boolean deleted) {
        if (deleted) {
            service.setDownloaded(fromUrl, false);
            service.setStatus(fromUrl, DownloadStatus.READY);
            service.broadcastDeleted(fromUrl, path);
        } else {
            service.broadcastFileError(path);
        }
    }
}
