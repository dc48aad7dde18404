package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Static helper that formats playback times.
 */
final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Formats milliseconds as "m:ss" (minutes are not wrapped into hours).
     */
    static String format(final int ms) {
        int totalSeconds = ms / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return minutes + (seconds < 10 ? ":0" : ":") + seconds;
    }
}
