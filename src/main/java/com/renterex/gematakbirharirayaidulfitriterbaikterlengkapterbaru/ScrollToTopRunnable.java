package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
  final Audio150512 activity;
  final ScrollView scrollView;

  ScrollToTopRunnable(Audio150512 activity, ScrollView scrollView) {
    this.activity = activity;
    this.scrollView = scrollView;
  }

  @Override
  public final void run() {
    // Scrolls to the saved trackInfoScrollY at x 0, which is the top only when trackInfoScrollY is 0.
    this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
  }
}
