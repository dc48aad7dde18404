package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
  final Audio150512 a;

  ProgressCancelListener(Audio150512 audio150512) {
    this.a = audio150512;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    // With no metadata task, nothing is reset and dialog 3 is not removed here.
    if(this.a.infoTask != null) {
      this.a.infoTask.cancel(true);
      Audio150512.clearPendingItem(this.a);
      Audio150512.clearInfoTask(this.a);
      this.a.removeDialog(3);
    }

    return;
  }
}
