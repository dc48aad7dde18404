package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;

/**
 * Static access to the player settings.
 */
final class PodcastPreferences {

    private PodcastPreferences() {
    }

    /**
     * Returns the player type the audio service is started with. The app has a single player
     * type, streaming playback.
     */
    static StreamType getPlayerType(final Context context) {
        return StreamType.STREAM;
    }
}
