package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final Audio150512 a;

  SeekBarListener(Audio150512 auname) {
    this.a = auname;
  }

  @Override
  public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    // Only user drags seek. The updater's setProgress calls arrive with fromUser false and are
    // ignored here. The label follows the thumb even when the service cannot seek yet.
    if(fromUser && this.a.audioService != null) {
      if(this.a.isPlayingThisPlaylist()) {
        this.a.audioService.seekTo(progress);
      }

      this.a.setTimeCurrent(Audio150512.formatTime(progress));
    }

    return;
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekbar) {
    return;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekbar) {
    return;
  }
}
