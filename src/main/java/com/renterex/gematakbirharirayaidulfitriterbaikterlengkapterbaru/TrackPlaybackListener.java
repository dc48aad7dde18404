package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class TrackPlaybackListener implements PlaybackEventListener {
  final Audio150512 activity;
  final AudioItem item;

  TrackPlaybackListener(Audio150512 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onPlaybackInfo(PlaybackInfo info) {
    Audio150512.setTrackInfo(this.activity, this.item, info);
  }

  @Override
  public final void onError(String html, int code) {
    // Only ERROR_HTTP and ERROR_BAD_PAGE store the stream URL in lastBadHtml; every other code leaves it unchanged.
    switch(code) {
      case ShoutcastLoader.ERROR_HTTP:
      case ShoutcastLoader.ERROR_BAD_PAGE:
        this.activity.lastBadHtml = html;
        break;
      default:
        break;
    }
  }
}
