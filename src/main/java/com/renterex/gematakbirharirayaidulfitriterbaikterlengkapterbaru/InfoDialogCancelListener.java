package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

final class InfoDialogCancelListener implements DialogInterface.OnCancelListener {
  final Audio150512 a;

  InfoDialogCancelListener(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    // Cancelling clears the flag the same way the OK button does.
    this.a.showingTrackInfo = false;
    return;
  }
}
