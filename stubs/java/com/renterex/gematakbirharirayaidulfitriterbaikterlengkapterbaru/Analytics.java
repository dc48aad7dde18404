// Stand-in: a plain stand-in for the analytics/ads service. Analytics is never enabled.
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/**
 * Analytics switch (stand-in: always off).
 */
final class Analytics {

    private Analytics() {
    }

    static boolean isEnabled() {
        return false;
    }
}
