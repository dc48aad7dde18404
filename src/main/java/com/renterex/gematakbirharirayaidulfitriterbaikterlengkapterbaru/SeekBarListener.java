package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.SeekBar;

/**
 * Applies user drags of the seek bar to playback and to the elapsed-time label; programmatic
 * progress changes are ignored.
 */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final Audio150512 activity;

  SeekBarListener(Audio150512 activity) {
    this.activity = activity;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if(fromUser && this.activity.audioService != null) {
      // Seeks only while this playlist is the one playing, yet the label below follows the drag
      // either way.
      if(this.activity.isPlayingThisPlaylist()) {
        this.activity.audioService.seekTo(progress);
      }

      this.activity.setTimeCurrent(Audio150512.formatTime(progress));
    }
  }

  /**
   * No work happens when a drag starts or stops; seeking is done as progress changes.
   */
  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }
}
