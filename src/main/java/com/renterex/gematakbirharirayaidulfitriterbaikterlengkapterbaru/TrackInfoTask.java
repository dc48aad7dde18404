package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** A running track-info load that the screens keep so they can cancel it. */
interface TrackInfoTask {
    /** AsyncTask's own cancel(boolean) implements this. */
    boolean cancel(boolean mayInterruptIfRunning);
}
