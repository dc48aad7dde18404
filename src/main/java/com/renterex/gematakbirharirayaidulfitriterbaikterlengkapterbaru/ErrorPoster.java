package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class ErrorPoster implements Runnable {
  final Audio150512 activity;
  final AudioItem item;

  ErrorPoster(Audio150512 activity, AudioItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run() {
    // Shows dialog 2 with only the item's title and description; every tag field is reset to an empty
    // string.
    this.activity.removeDialog(3);
    Audio150512.clearInfoTask(this.activity);
    Audio150512.clearPendingItem(this.activity);
    this.activity.trackInfoTitle = this.item.getTitle();
    this.activity.trackInfoAlbum = "";
    this.activity.trackInfoYear = "";
    this.activity.trackInfoArtist = "";
    this.activity.trackInfoShoutcast = "";
    this.activity.trackInfoDescription = this.item.getDescription();
    Audio150512.resetTrackInfoScrollY(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }
}
