/*
 * Clears the activity's showingTrackInfo flag when the track info dialog is cancelled, for example
 * by a back press.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

final class InfoDialogCancelListener implements DialogInterface.OnCancelListener {
  final Audio150512 activity;

  InfoDialogCancelListener(Audio150512 activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    this.activity.showingTrackInfo = false;
  }
}
