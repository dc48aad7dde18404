/*
 * Each run flips the current-time label between visible and invisible, so repeated runs make it
 * blink.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.view.View;

final class ProgressListener implements Runnable {
  final Audio150512 activity;

  ProgressListener(Audio150512 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // With no label present, blinkVisible is left unchanged.
    if(this.activity.timeCurrent != null) {
      if(this.activity.blinkVisible) {
        this.activity.timeCurrent.setVisibility(View.VISIBLE);
      } else {
        this.activity.timeCurrent.setVisibility(View.INVISIBLE);
      }

      this.activity.blinkVisible = !this.activity.blinkVisible;
    }
  }
}
