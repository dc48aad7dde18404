/*
 * Loads a remote track's tags with MediaMetadataRetriever in doInBackground and passes them to the
 * MetadataListener from onPostExecute on the main thread. A missing artist tag falls back to the
 * album artist, and the builder turns every other missing tag into "". onCancelled clears the
 * listener, and onPostExecute also checks isCancelled, so a cancel that arrives after the
 * background work has finished still stops delivery.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a remote track off the main thread, the same fields as {@link AssetTrackLoader}.
 * A failure gives TrackMetadata.empty(). Nothing is delivered after cancel.
 */
final class UrlTrackLoader extends AsyncTask<String, Void, TrackMetadata> implements TrackInfoTask {
    private MetadataListener listener;

    UrlTrackLoader(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected TrackMetadata doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The two-argument form treats the string as a network URI with request headers; no
            // headers are sent, so the map is empty.
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            // If the track has no artist tag, the album artist is used instead.
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return new TrackMetadataBuilder()
                    .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .artist(artist != null ? artist
                            : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
        } catch (RuntimeException e) {
            // Any runtime failure while opening or reading the source is logged and turns into the
            // shared empty value.
            e.printStackTrace();
            return TrackMetadata.empty();
        } finally {
            try {
                // In finally so the retriever is freed on success and on failure; a failing
                // release is only logged and does not replace the result.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }

    @Override
    protected void onPostExecute(TrackMetadata metadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadataLoaded(metadata);
        }
    }
}
