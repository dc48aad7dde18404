package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class TrackInfoCallback implements MetadataListener {
  final Audio150512 b;
  final AudioItem a;

  TrackInfoCallback(Audio150512 auname, AudioItem audioitem) {
    this.b = auname;
    this.a = audioitem;
  }

  @Override
  public final void onMetadataLoaded(TrackMetadata trackmetadata) {
    this.b.removeDialog(3);
    Audio150512.clearTrackInfo(this.b);
    this.b.trackTitle = this.a.getTitle();
    // Null metadata falls back to empty strings. The title always comes from the item rather than
    // the tags, and the artist is always cleared.
    if(trackmetadata != null) {
      this.b.trackAlbum = trackmetadata.getAlbum();
      this.b.trackYear = trackmetadata.getYear();
      this.b.trackGenre = trackmetadata.getGenre();
    } else {
      this.b.trackAlbum = "";
      this.b.trackYear = "";
      this.b.trackGenre = "";
    }

    this.b.trackArtist = "";
    this.b.trackPath = this.a.getLocation();
    Audio150512.updateInfoDialog(this.b);
    this.b.infoDialogVisible = true;
    Audio150512.resetTrackDisplay(this.b);
    this.b.showDialog(2);
  }
}
