package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class TrackInfoPoster implements Runnable {
  final Audio150512 activity;
  final AudioItem item;
  final PlaybackInfo info;

  TrackInfoPoster(Audio150512 audio150512, AudioItem audioitem, PlaybackInfo playbackinfo) {
    this.activity = audio150512;
    this.item = audioitem;
    this.info = playbackinfo;
  }

  @Override
  public final void run() {
    // removeDialog discards dialog 3, so a later showDialog(3) builds it anew. Dialog 2 is shown
    // before loading the track info for this path.
    this.activity.removeDialog(3);
    Audio150512.fillTrackInfo(this.activity, this.item, this.info);
    Audio150512.resetTrackInfoScrollY(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
    Audio150512.isNewBadHtml(this.activity, this.item.getId());
  }
}
