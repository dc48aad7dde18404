// Stand-in: a plain stand-in for the analytics/ads service. Every hook does nothing; no data is
// collected or sent and no ad is shown.
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Activity lifecycle hooks of the analytics/ads service (stand-in: all do nothing).
 */
final class ActivityAnalytics {

    private ActivityAnalytics() {
    }

    /** Would place an ad view in the content layout; the stand-in leaves the layout as it is. */
    static void setupLayout(final Activity activity, final LinearLayout contentLayout) {
    }

    static void onStart(final Activity activity) {
    }

    static void onResume(final Activity activity) {
    }

    static void onPause(final Activity activity) {
    }

    static void onStop(final Activity activity) {
    }

    static void onRestart() {
    }

    static void onDestroy(final Activity activity) {
    }

    static void onBackPressed(final Activity activity) {
    }
}
