package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class TrackPlaybackListener implements PlaybackEventListener {
  final Audio150512 b;
  final AudioItem a;

  TrackPlaybackListener(Audio150512 auname, AudioItem audioitem) {
    this.b = auname;
    this.a = audioitem;
  }

  @Override
  public final void onPlaybackInfo(PlaybackInfo playbackinfo) {
    Audio150512.setTrackInfo(this.b, this.a, playbackinfo);
    return;
  }

  @Override
  public final void onError(String item, int code) {
    String message = "onError: " + code + " for: " + item;
    // Only codes -3 and -1 store the item in lastBadHtml; every other code leaves it unchanged.
    switch(code) {
      case -3:
      case -1:
        this.b.lastBadHtml = item;
        break;
      default:
        break;
    }
  }
}
