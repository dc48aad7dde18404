package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.Toast;

final class NoTrackPoster implements Runnable {
  final Audio150512 a;

  NoTrackPoster(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void run() {
    // Removes dialog 3 and shows a long toast saying the track info could not be fetched.
    this.a.removeDialog(3);
    Toast.makeText(this.a, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
