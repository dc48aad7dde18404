package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.widget.SeekBar;

/** Listener used by {@link Audio150513} to seek playback when the user
 * moves the seek bar. */
final class ProgressSeekListener implements
        SeekBar.OnSeekBarChangeListener {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    ProgressSeekListener(final Audio150513 activity) {
        screen = activity;
    }

    /**
     * Only user moves count. The player seeks only when this screen's playlist is playing, but the
     * time label follows the thumb either way.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar,
                                  final int progress,
                                  final boolean fromUser) {
        // Check if user changed position
        if (fromUser && (screen.audioService != null)) {
            // Move player
            if (screen.isPlaylistPlaying()) {
                screen.audioService.seekTo(progress);
            }

            // Update text
            screen.setTimeCurrent(
                    Audio150513.formatTime(progress));
        }
    }

    /**
     * Touch start and stop need no handling; seeking happens on each progress change.
     */
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Nothing to do
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Nothing to do
    }
}
