package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Cache preferences used by the cache refresh tasks. */
public class Prefs {
    /** Played tracks whose cached file is still present keep their downloaded mark. */
    public static boolean isPreservePlayed() {
        return true;
    }

    /** Queued downloads are dropped from the queue rather than kept. */
    public static boolean isPreserveDeleted() {
        return true;
    }
}
