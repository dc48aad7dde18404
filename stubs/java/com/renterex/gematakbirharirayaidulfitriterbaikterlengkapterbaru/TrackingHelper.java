// Stand-in: a plain stand-in for the analytics/ads tracking service. It does nothing; no data is
// collected or sent.
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.Activity;

/**
 * Registers a screen with the tracking service (stand-in: does nothing).
 */
final class TrackingHelper {

    private TrackingHelper() {
    }

    static void register(final Activity activity) {
    }
}
