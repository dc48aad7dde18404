package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

/** Tags of one track. Missing tags are "", never null. Built by {@link TrackMetadataBuilder}. */
final class TrackMetadata {
    private static final TrackMetadata EMPTY = new TrackMetadata("", "", "", "", "", "");

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    TrackMetadata(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    /** The value used when no tags could be read. */
    static TrackMetadata empty() {
        return EMPTY;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }
}
