package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

final class InfoDialogOkListener implements DialogInterface.OnClickListener {
  final Audio150512 a;

  InfoDialogOkListener(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void onClick(DialogInterface d, int w) {
    // The flag drops whichever way the dialog closes.
    this.a.showingTrackInfo = false;
    return;
  }
}
