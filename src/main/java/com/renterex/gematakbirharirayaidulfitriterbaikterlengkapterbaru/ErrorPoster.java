package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class ErrorPoster implements Runnable {
  final Audio150512 b;
  final AudioItem a;

  ErrorPoster(Audio150512 auname, AudioItem audioitem) {
    this.b = auname;
    this.a = audioitem;
  }

  @Override
  public final void run() {
    // Shows dialog 2 with only the item's title and description; every tag field is reset to an empty
    // string.
    this.b.removeDialog(3);
    Audio150512.clearInfoTask(this.b);
    Audio150512.clearPendingItem(this.b);
    this.b.trackInfoTitle = this.a.getTitle();
    this.b.trackInfoAlbum = "";
    this.b.trackInfoYear = "";
    this.b.trackInfoArtist = "";
    this.b.trackInfoShoutcast = "";
    this.b.trackInfoDescription = this.a.getDescription();
    Audio150512.resetTrackInfoScrollY(this.b);
    this.b.showingTrackInfo = true;
    this.b.showDialog(2);
  }
}
