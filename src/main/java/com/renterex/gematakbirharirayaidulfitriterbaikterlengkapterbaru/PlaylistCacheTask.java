package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * AsyncTask used by {@link Audio150512} to refresh the cache status of the
 * playlist items.
 */
final class PlaylistCacheTask extends AsyncTask<Void, Void, Boolean> {
    /** Reference to the parent activity. */
    Audio150512 screen;

    /** Constructor. */
    PlaylistCacheTask() {
    }

    /**
     * Runs on a worker thread and reads the fields of screen, which must be assigned before
     * execute because the constructor leaves it null. Returns true only when some cached flag or
     * state was changed, so the list is redrawn only then.
     */
    @Override
    protected Boolean doInBackground(Void... args) {
        // Initialize
        boolean mustRefresh = false;

        // Check if playlist or cache service not ready
        if ((screen.playlist == null)
        || (screen.cacheService == null)) {
            // Nothing to refresh
        } else {
            // Preferences
            boolean isPreservePlayed
                    = Prefs.isPreservePlayed();
            boolean isPreserveDeleted
                    = Prefs.isPreserveDeleted();

            // Check if audio service not connected
            if (screen.audioService == null) {
                // Clear cached status if needed
                int count = screen.playlist.size();
                // Stops early once cancelled. Without an audio service only the cached flag is
                // cleared; with preserve-played on, items still in use keep it.
                for (int i = 0; ((i < count)
                        && !isCancelled()); i++) {
                    // Get item
                    AudioItem item = screen.playlist.getItem(i);
                    // Null entries are skipped and never count as a change.
                    if (item != null) {
                        // Get GUID
                        String guid = item.getId();

                        // Check if in cache
                        if (screen.cacheService.contains(guid)) {
                            // Get cached
                            CacheItem cacheItem = screen.cacheService.getItem(guid);

                            // Check if cached and not preserved
                            if ((cacheItem.isCached())
                                    && (!isPreservePlayed
                                    || !Audio150512.isCached(screen, guid))) {
                                // Mark as not cached
                                screen.cacheService.setDownloaded(guid, false);
                                mustRefresh = true;
                            }
                        }
                    }
                }
            } else {
                // Check if the service plays this playlist
                boolean isCurrentPlaylist = screen.playlist.isSameAs(screen.audioService.getPlaylist());
                // When the service plays another list, currentItem is an empty item; highlighting
                // also needs isCurrentPlaylist, so no entry of this list is marked playing or paused.
                AudioItem currentItem =
                        (isCurrentPlaylist ? screen.audioService.getCurrentItem()
                                : AudioItem.createEmpty());

                // Use count on objects in case they change
                int count = screen.playlist.size();
                for (int i = 0; ((i < count)
                        && !isCancelled()); i++) {
                    // Get item
                    AudioItem item = screen.playlist.getItem(i);
                    if (item != null) {
                        // Get GUID
                        String guid = item.getId();

                        // Check if current item
                        boolean isCurrent = item.isSameAs(currentItem);

                        // Check if in cache
                        if (screen.cacheService.contains(guid)) {
                            // Get cached
                            CacheItem cacheItem = screen.cacheService.getItem(guid);

                            // Check if cached and not preserved
                            if ((cacheItem.isCached())
                                    && (!isPreservePlayed
                                    || !Audio150512.isCached(screen, guid))) {
                                // Mark as not cached
                                screen.cacheService.setDownloaded(guid, false);
                                mustRefresh = true;
                            }

                            // Check if download queued
                            CacheState cacheState
                                    = cacheItem.getState();
                            // With preserve-deleted on, a queued entry takes this branch and never
                            // reaches the stop check below. The queued flag is cleared only for
                            // downloadable, non-local items, and this does not set mustRefresh.
                            if ((isPreserveDeleted)
                                    && (cacheState == CacheState.QUEUED)) {
                                // Update queued download of a downloadable,
                                // non-local item
                                if (item.isCacheable() && !item.isAsset()) {
                                    screen.cacheService.setQueued(item.getId(), false, false);
                                }
                            } else if (((cacheState == CacheState.PLAYING)
                                    || (cacheState == CacheState.STREAMING))
                                    && (!isCurrentPlaylist
                                    || !isCurrent)) {
                                // Mark as stopped
                                screen.cacheService.setState(guid,
                                        CacheState.STOPPED);
                                // Playing or streaming marks left on anything but the service's
                                // current item are reset to stopped.
                                mustRefresh = true;
                            }
                        }

                        // Highlight item
                        if (isCurrentPlaylist && isCurrent) {
                            // Check if playing or paused
                            if (screen.audioService.isPlaying()) {
                                // Runs after the stop check, so the current entry ends with its
                                // live state: streaming, playing or paused. When the service is
                                // neither playing nor paused, the state is left as it was.
                                if (screen.audioService.isStreaming()) {
                                    screen.cacheService
                                            .setState(guid,
                                                    CacheState.STREAMING);
                                } else {
                                    screen.cacheService.setState(guid,
                                            CacheState.PLAYING);
                                }
                                mustRefresh = true;
                            } else if (screen.audioService.isPaused()) {
                                screen.cacheService.setState(guid,
                                        CacheState.PAUSED);
                                mustRefresh = true;
                            }
                        }
                    }
                }
            }
        }

        // Return results
        return new Boolean(mustRefresh);
    }

    /**
     * Cancellation needs no cleanup; the list is simply not notified.
     */
    @Override
    protected void onCancelled() {
    }

    /**
     * Runs on the UI thread. result is never null here, since doInBackground always returns a
     * Boolean. The adapter is notified only for a true result.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // Check if not cancelled
        if (!isCancelled()) {
            // Check if refresh needed
            if (result) {
                // Notify change
                BaseAdapter adapter
                        = (BaseAdapter)
                        screen.getListAdapter();
                // The list may have no adapter attached yet.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
