/*
 * When progress dialog 3 is cancelled, cancels the running info task with interruption, clears the
 * pending item and task, and discards the dialog.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
  final Audio150512 activity;

  ProgressCancelListener(Audio150512 activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    // With no task running nothing happens, and the dialog is not removed either.
    if(this.activity.infoTask != null) {
      this.activity.infoTask.cancel(true);
      Audio150512.clearPendingItem(this.activity);
      Audio150512.clearInfoTask(this.activity);
      this.activity.removeDialog(3);
    }
  }
}
