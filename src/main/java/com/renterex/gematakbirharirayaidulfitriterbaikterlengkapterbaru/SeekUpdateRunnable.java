package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class SeekUpdateRunnable implements Runnable {
  final Audio150512 a;

  SeekUpdateRunnable(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void run() {
    if(this.a.audioService != null) {
      if(this.a.seekBar != null) {
        int currentPosition = this.a.audioService.getCurrentPosition();
        // -1 means no position: the bar still gets -1, but the label shows 0:00.
        if(currentPosition != -1) {
          this.a.seekBar.setProgress(currentPosition);
          this.a.setTimeCurrent(Audio150512.formatTime(currentPosition));
        } else {
          this.a.seekBar.setProgress(currentPosition);
          this.a.setTimeCurrent("0:00");
        }

        if(this.a.audioService.isPlaying()) {
          // seekUpdater is posted again after one second only while playing, so updates stop
          // once playback does.
          this.a.seekBar.postDelayed(this.a.seekUpdater, 1000L);
        }
      } else {
        Audio150512.isDebugEnabled();
      }
    }

    return;
  }
}
