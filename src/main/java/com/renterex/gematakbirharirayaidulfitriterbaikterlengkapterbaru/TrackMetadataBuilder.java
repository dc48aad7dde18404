/*
 * Gathers a track's six tags through chained setters, each passing its value through orEmpty, and
 * build() copies the current values into a new TrackMetadata. Fields start as "", so tags never
 * set also come out empty and TrackMetadata never receives null.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Collects tags as MediaMetadataRetriever returns them; a null tag becomes "". */
final class TrackMetadataBuilder {
    private String title = "";
    private String artist = "";
    private String album = "";
    private String year = "";
    private String duration = "";
    private String genre = "";

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    TrackMetadataBuilder title(String value) {
        title = orEmpty(value);
        return this;
    }

    TrackMetadataBuilder artist(String value) {
        artist = orEmpty(value);
        return this;
    }

    TrackMetadataBuilder album(String value) {
        album = orEmpty(value);
        return this;
    }

    TrackMetadataBuilder year(String value) {
        year = orEmpty(value);
        return this;
    }

    TrackMetadataBuilder duration(String value) {
        duration = orEmpty(value);
        return this;
    }

    TrackMetadataBuilder genre(String value) {
        genre = orEmpty(value);
        return this;
    }

    /**
     * Each call makes a fresh TrackMetadata, so later setter calls don't change one already built.
     */
    TrackMetadata build() {
        return new TrackMetadata(title, artist, album, year, duration, genre);
    }
}
