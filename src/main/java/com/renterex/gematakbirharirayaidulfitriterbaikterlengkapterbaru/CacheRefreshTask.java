package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * AsyncTask used by {@link Audio150513} to refresh the cache status of
 * the playlist items.
 */
final class CacheRefreshTask extends AsyncTask<Void, Void, Boolean> {
    /** Reference to the parent activity. */
    Audio150513 screen;

    /** Constructor. */
    CacheRefreshTask() {
    }

    /**
     * Runs on a worker thread and reads screen's fields. screen must be assigned before execute
     * because the constructor leaves it null. The result is true only if a cached flag or state
     * changed.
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
            boolean isPreservePlayed = Prefs.isPreservePlayed();
            boolean isPreserveDeleted = Prefs.isPreserveDeleted();

            // Check if audio service not connected
            if (screen.audioService == null) {
                // Clear cached status if needed
                int count = screen.playlist.size();
                // Stops early once cancelled. With no audio service, only the cached flag is
                // cleared, and preserve-played keeps it for items still in use.
                for (int i = 0; ((i < count)
                        && !isCancelled()); i++) {
                    // Get item
                    AudioItem item = screen.playlist.getItem(i);
                    // Null entries are skipped and never mark a change.
                    if (item != null) {
                        // Get GUID
                        String guid = item.getId();

                        // Check if in cache
                        if (screen.cacheService.contains(guid)) {
                            // Get cached
                            CacheItem cacheItem =
                                    screen.cacheService.getItem(guid);

                            // Check if cached and not preserved
                            if ((cacheItem.isCached())
                                    && (!isPreservePlayed
                                    || !Audio150513.isCached(screen, guid))) {
                                // Mark as not cached
                                screen.cacheService.setDownloaded(guid, false);
                                mustRefresh = true;
                            }
                        }
                    }
                }
            } else {
                // Check if the service plays this playlist
                boolean isCurrentPlaylist =
                        screen.playlist.isSameAs(
                                screen.audioService.getPlaylist());
                // If the service plays a different list, currentItem is an empty item and
                // isCurrentPlaylist is false, so no entry here gets highlighted.
                AudioItem currentItem =
                        (isCurrentPlaylist ? screen.audioService.getCurrentItem(
                        ) : AudioItem.createEmpty());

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
                        boolean isCurrent =
                                item.isSameAs(currentItem);

                        // Check if in cache
                        if (screen.cacheService.contains(guid)) {
                            // Get cached
                            CacheItem cacheItem =
                                    screen.cacheService.getItem(
                                            guid);

                            // Check if cached and not preserved
                            if ((cacheItem.isCached())
                                    && (!isPreservePlayed
                                    || !Audio150513
                                    .isCached(screen,
                                            guid))) {
                                // Mark as not cached
                                screen.cacheService
                                        .setDownloaded(guid, false);
                                mustRefresh = true;
                            }

                            // Check if download queued
                            CacheState cacheState =
                                    cacheItem.getState();
                            // With preserve-deleted on, queued entries stop here and skip the stop
                            // check. Only downloadable, non-local ones get setQueued with both
                            // flags false, and mustRefresh stays as it was.
                            if ((isPreserveDeleted)
                                    && (cacheState == CacheState.QUEUED)) {
                                // Update queued download of a downloadable,
                                // non-local item
                                if (item.isCacheable() && !item
                                        .isAsset()) {
                                    screen.cacheService
                                            .setQueued(item.getId(),
                                                    false, false);
                                }
                            } else if (((cacheState == CacheState.PLAYING)
                                    || (cacheState == CacheState.STREAMING))
                                    && (!isCurrentPlaylist
                                    || !isCurrent)
                                    ) {
                                // Mark as stopped
                                screen.cacheService.setState(
                                        guid,
                                        CacheState.STOPPED);
                                // A playing or streaming mark on any entry other than the
                                // service's current item is replaced by stopped.
                                mustRefresh = true;
                            }
                        }

                        // Highlight item
                        if (isCurrentPlaylist && isCurrent) {
                            // Check if playing or paused
                            if (screen.audioService.isPlaying()) {
                                // This runs after the stop check, so the current entry ends with
                                // its live state. When the service is neither playing nor paused,
                                // its state is left unchanged.
                                if (screen.audioService.isStreaming()) {
                                    screen.cacheService.setState(guid,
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
     * Nothing to undo on cancel; the adapter just is not notified.
     */
    @Override
    protected void onCancelled() {
    }

    /**
     * Called on the UI thread. result is never null because doInBackground always returns a
     * Boolean. The adapter is notified only when result is true.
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
                // No adapter may be attached yet.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
