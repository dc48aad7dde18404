package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
  final Audio150512 a;

  CacheServiceConnection(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    this.a.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
    this.a.cacheBound = true;
    // The cache file is loaded as soon as the service binds.
    this.a.cacheService.loadCache("Audio150512_cache.dat");
    Audio150512.getPlaylistPosition();
    return;
  }

  @Override
  public final void onServiceDisconnected(ComponentName classname) {
    // Disconnect clears the flag but keeps the cacheService reference.
    this.a.cacheBound = false;
    Audio150512.onCacheDisconnected(this.a);
    Audio150512.getPlaylistPosition();
    return;
  }
}
