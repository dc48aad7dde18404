package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Connection of {@link Audio150513} to the audio playback service. */
final class AudioServiceConnection
        implements ServiceConnection {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    AudioServiceConnection(final Audio150513 activity) {
        screen = activity;
    }

    /**
     * Order: the service reference and the bound flag are set before any of the UI updates below
     * run.
     */
    @Override
    public void onServiceConnected(final ComponentName className,
                                   final IBinder service) {
        // Cast the IBinder and get the service instance
        screen.audioService =
                (AudioService) ((ServiceBinder) service)
                        .getService();
        screen.serviceBound = true;

        // Resume seek bar updates
        screen.updateSeekBar();

        // Refresh playback UI
        Audio150513.refreshPlaybackUi();

        // Check if playback paused
        if (screen.audioService.getPlayerState()
                == PlayerState.Paused) {
            Audio150513.resumeAfterPause(screen);
        }

        // Connect to current playlist
        if ((screen.playlist != null)
        && (screen.audioService != null)) {
            // Check if playing different list
            Playlist serviceList = screen.audioService.getPlaylist();
            // An idle service, with no playlist or an empty one, takes this screen's list and is
            // reset.
            if ((serviceList == null)
            || (serviceList.size() == 0)) {
                // Reset service
                screen.audioService.setPlaylist(screen.playlist);
                screen.audioService.reset();
                screen.audioService
                        .setPlayMode(Audio150513.currentPlayMode());
            } else if (screen.playlist.matches(serviceList)) {
                // Sync up with playing list
                screen.playlist = serviceList;
                screen.audioService.reset();
                screen.audioService
                        .setPlayMode(Audio150513.currentPlayMode());
                Audio150513.currentPlayMode();
                PlaylistAdapter adapter =
                        (PlaylistAdapter)
                                screen.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }

            Audio150513.currentPlayMode();

            // Check if list update needed
            if (screen.needsListUpdate) {
                // Reset list and restore position
                Audio150513.restoreListPosition(
                        screen);
                // The saved position is restored before the list view is rebuilt.
                Audio150513.updateListView(screen);
            }
        }

        // Finish initialization
        Audio150513.updateAll(screen);
    }

    /**
     * Only serviceBound is cleared here; audioService keeps its last value.
     */
    @Override
    public void onServiceDisconnected(
            final ComponentName className) {
        screen.serviceBound = false;
    }
}
