package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
  final Audio150512 b;
  final ScrollView a;

  ScrollToTopRunnable(Audio150512 auname, ScrollView scrollview) {
    this.b = auname;
    this.a = scrollview;
  }

  @Override
  public final void run() {
    // Scrolls to the saved trackInfoScrollY at x 0, which is the top only when trackInfoScrollY is 0.
    this.a.scrollTo(0, this.b.trackInfoScrollY);
    return;
  }
}
