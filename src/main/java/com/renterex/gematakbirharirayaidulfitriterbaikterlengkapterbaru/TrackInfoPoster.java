/*
 * Replaces progress dialog 3 with track info dialog 2: fills the activity's track fields from the
 * item and playback info, resets the saved scroll, flags the info as showing, and shows the
 * dialog.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class TrackInfoPoster implements Runnable {
  final Audio150512 activity;
  final AudioItem item;
  final PlaybackInfo info;

  TrackInfoPoster(Audio150512 activity, AudioItem item, PlaybackInfo info) {
    this.activity = activity;
    this.item = item;
    this.info = info;
  }

  @Override
  public final void run() {
    // removeDialog discards dialog 3, so a later showDialog(3) builds it anew.
    this.activity.removeDialog(3);
    // Fields are filled and the scroll reset before showDialog(2), so the dialog is shown after
    // the new data is in place.
    Audio150512.fillTrackInfo(this.activity, this.item, this.info);
    Audio150512.resetTrackInfoScrollY(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }
}
