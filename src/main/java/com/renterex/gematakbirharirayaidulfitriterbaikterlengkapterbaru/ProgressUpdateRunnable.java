package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Runnable used by {@link Audio150513} to update the seek bar every second
 * while playing. */
final class ProgressUpdateRunnable
        implements Runnable {
    /** Reference to the parent activity. */
    final Audio150513 screen;

    /** Constructor. */
    ProgressUpdateRunnable(final Audio150513 activity) {
        // Initialize fields
        screen = activity;
    }

    /**
     * Reposts screen.seekUpdater one second later only while the service is playing, so updates
     * stop once playback ends. A position of -1 means unknown: the bar gets -1, which SeekBar
     * clamps to 0, and the label shows 0:00. Without a seek bar nothing is updated or reposted.
     */
    @Override
    public void run() {
        // Check if ready
        if (screen.audioService != null) {
            // View must valid
            if (screen.seekBar != null) {
                // Get current progress
                int progress
                        = screen.audioService.getCurrentPosition();

                // Check if position known
                if (progress != -1) {
                    // Update progress
                    screen.seekBar
                            .setProgress(progress);

                    // Update text
                    screen.setTimeCurrent(
                            Audio150513
                                    .formatTime(progress));
                } else {
                    // Clear progress
                    screen.seekBar
                            .setProgress(progress);

                    // Clear text
                    screen
                            .setTimeCurrent("0:00");
                }

                // Check if still playing
                if (screen.audioService.isPlaying()) {
                    // Update seek bar every second
                    screen.seekBar.postDelayed(screen.seekUpdater,
                            1000);
                }
            }
        }
    }
}
