/*
 * Copies the audio service's current position into the seek bar and the elapsed-time label, and
 * keeps the updates running once a second during playback.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

final class SeekUpdateRunnable implements Runnable {
  final Audio150512 activity;

  SeekUpdateRunnable(Audio150512 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // While the service or the seek bar is missing, nothing is updated and no repost is scheduled.
    if(this.activity.audioService != null) {
      if(this.activity.seekBar != null) {
        int currentPosition = this.activity.audioService.getCurrentPosition();
        // A position of -1 still goes to the bar, but the label shows 0:00 instead of a formatted
        // -1.
        if(currentPosition != -1) {
          this.activity.seekBar.setProgress(currentPosition);
          this.activity.setTimeCurrent(Audio150512.formatTime(currentPosition));
        } else {
          this.activity.seekBar.setProgress(currentPosition);
          this.activity.setTimeCurrent("0:00");
        }

        // Posts activity.seekUpdater rather than this instance, so the loop continues through
        // whichever runnable that field holds.
        if(this.activity.audioService.isPlaying()) {
          // seekUpdater is posted again after one second only while playing, so updates stop
          // once playback does.
          this.activity.seekBar.postDelayed(this.activity.seekUpdater, 1000L);
        }
      }
    }
  }
}
