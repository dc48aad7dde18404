/*
 * Closes progress dialog 3 and shows a long toast saying track info could not be obtained.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.Toast;

final class NoTrackPoster implements Runnable {
  final Audio150512 activity;

  NoTrackPoster(Audio150512 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    this.activity.removeDialog(3);
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
