package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.view.View;

final class ProgressListener implements Runnable {
  final Audio150512 a;

  ProgressListener(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void run() {
    // Each run applies blinkVisible and then flips it, so successive runs alternate. INVISIBLE
    // keeps the layout space. Nothing happens without an indicator.
    if(this.a.loadingIndicator != null) {
      if(this.a.blinkVisible) {
        this.a.loadingIndicator.setVisibility(View.VISIBLE);
      } else {
        this.a.loadingIndicator.setVisibility(View.INVISIBLE);
      }

      boolean visible;
      if(this.a.blinkVisible) {
        visible = false;
      } else {
         visible = true;
      }

      this.a.blinkVisible = visible;
    }

    return;
  }
}
