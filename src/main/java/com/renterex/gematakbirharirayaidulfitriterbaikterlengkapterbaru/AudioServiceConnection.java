package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
  final Audio150512 a;

  AudioServiceConnection(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    this.a.service = (AudioService)((ServiceBinder)service).getService();
    this.a.serviceBound = true;
    this.a.updateUi();
    Audio150512.refreshTrackViews();
    // A paused service has its playback restored before the playlist is reconciled.
    if(this.a.service.getState() == PlaybackState.Paused) {
      Audio150512.restorePlayback(this.a);
    }

    if(this.a.playlist != null && this.a.service != null) {
      Playlist playlist = this.a.service.getPlaylist();
      // An empty or null service playlist is replaced by the activity's own. A non-empty one is
      // adopted only when equalsPlaylist matches; otherwise it is left unchanged.
      if(playlist != null && playlist.size() != 0) {
        if(this.a.playlist.equalsPlaylist(playlist)) {
          // When they match, the activity takes the service's instance so both share one playlist.
          this.a.playlist = playlist;
          this.a.service.updatePlaylist();
          this.a.service.setPlaylistPosition(Audio150512.getPlaylistPosition());
          Audio150512.getPlaylistPosition();
          PlaylistAdapter adapter = (PlaylistAdapter)this.a.getListAdapter();
          if(adapter != null) {
            adapter.setPlaylist(playlist);
          }
        }
      } else {
        this.a.service.setPlaylist(this.a.playlist);
        this.a.service.updatePlaylist();
        this.a.service.setPlaylistPosition(Audio150512.getPlaylistPosition());
      }

      Audio150512.getPlaylistPosition();
      if(this.a.pendingRestore) {
        Audio150512.resumeProgressUpdates(this.a);
        Audio150512.restoreDialog(this.a);
      }
    }

    Audio150512.onServiceReady(this.a);
    return;
  }

  @Override
  public final void onServiceDisconnected(ComponentName classname) {
    // Only the flag is cleared; the service reference stays set.
    this.a.serviceBound = false;
    return;
  }
}
