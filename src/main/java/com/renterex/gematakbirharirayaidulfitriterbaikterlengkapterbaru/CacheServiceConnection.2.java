package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Connection of {@link Audio150513} to the audio cache service. */
final class CacheServiceConnection
        implements ServiceConnection {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    CacheServiceConnection(final Audio150513 activity) {
        screen = activity;
    }

    /**
     * autoplayEnabled tracks whether the cache service is bound: it is true here and false on
     * disconnect. The saved cache file is loaded again on every connect.
     */
    @Override
    public void onServiceConnected(final ComponentName className,
                                   final IBinder service) {
        // Cast the IBinder and get the service instance
        screen.cacheService =
                (AudioCacheService) ((ServiceBinder) service)
                        .getService();

        // Mark cache service as bound
        screen.autoplayEnabled = true;

        // Load saved cache state
        screen.cacheService
                .loadCache("Audio150513_cache.dat");

        Audio150513.currentPlayMode();
    }

    /**
     * Cached state is cleared so the screen keeps nothing from the lost service.
     */
    @Override
    public void onServiceDisconnected(
            final ComponentName className) {
        // Mark cache service as unbound
        screen.autoplayEnabled = false;

        // Clear old cache state
        Audio150513.clearCacheState(screen);

        Audio150513.currentPlayMode();
    }
}
