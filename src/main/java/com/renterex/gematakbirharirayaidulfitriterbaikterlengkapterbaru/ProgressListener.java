package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.view.View;

final class ProgressListener implements Runnable {
  final Audio150512 a;

  ProgressListener(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void run() {
    // Each run applies pending and then flips it, so successive runs alternate. INVISIBLE
    // keeps the layout space. Nothing happens without an indicator.
    if(this.a.timeCurrent != null) {
      if(this.a.pending) {
        this.a.timeCurrent.setVisibility(View.VISIBLE);
      } else {
        this.a.timeCurrent.setVisibility(View.INVISIBLE);
      }

      boolean visible;
      if(this.a.pending) {
        visible = false;
      } else {
         visible = true;
      }

      this.a.pending = visible;
    }

    return;
  }
}
