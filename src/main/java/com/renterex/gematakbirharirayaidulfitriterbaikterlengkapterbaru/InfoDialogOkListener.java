/*
 * Clears showingTrackInfo when any dialog button is clicked, since the which argument is ignored.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.DialogInterface;

final class InfoDialogOkListener implements DialogInterface.OnClickListener {
  final Audio150512 activity;

  InfoDialogOkListener(Audio150512 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.activity.showingTrackInfo = false;
  }
}
