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
    // Shows dialog 2 with only the item's title and location; every tag field is reset to an empty
    // string.
    this.b.removeDialog(3);
    Audio150512.clearTrackInfo(this.b);
    Audio150512.resetTrackDisplay(this.b);
    this.b.trackTitle = this.a.getTitle();
    this.b.trackAlbum = "";
    this.b.trackYear = "";
    this.b.trackGenre = "";
    this.b.trackArtist = "";
    this.b.trackPath = this.a.getLocation();
    Audio150512.updateInfoDialog(this.b);
    this.b.infoDialogVisible = true;
    this.b.showDialog(2);
  }
}
