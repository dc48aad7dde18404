package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. For an ASSET track the URI is the file name relative to the playlist's
 * folder; for the other types it is the remote URL. The URI is also the track's id, the key under
 * which the cache service keeps its entry. Artist, album and year are "" unless set.
 */
public class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(),
                    TrackType.valueOf(in.readString()), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private final String uri;
    private final String title;
    private final String description;
    private final TrackType type;
    private final String artist;
    private final String album;
    private final String year;

    AudioItem(String uri, String title, String description, TrackType type) {
        this(uri, title, description, type, "", "", "");
    }

    AudioItem(String uri, String title, String description, TrackType type,
              String artist, String album, String year) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
        this.artist = artist;
        this.album = album;
        this.year = year;
    }

    /**
     * An item with empty texts that is the same as no track of a playlist.
     */
    static AudioItem createEmpty() {
        return new AudioItem("", "", "", TrackType.ASSET);
    }

    /**
     * True when both are null, or both have the same URI, title, description and type.
     */
    static boolean isSame(AudioItem a, AudioItem b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return equal(a.uri, b.uri) && equal(a.title, b.title)
                && equal(a.description, b.description) && a.type == b.type;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    boolean isSameAs(AudioItem other) {
        return isSame(this, other);
    }

    String getId() {
        return uri;
    }

    String getUri() {
        return uri;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    TrackType getType() {
        return type;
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

    boolean isAsset() {
        return type == TrackType.ASSET;
    }

    /**
     * Only remote files can be downloaded into the cache; assets are local and live streams have
     * no end.
     */
    boolean isCacheable() {
        return type == TrackType.URL;
    }

    /**
     * A remote track's URI means something to others, an asset's file name does not.
     */
    boolean shouldShareUri() {
        return type != TrackType.ASSET;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        out.writeString(type.name());
        out.writeString(artist);
        out.writeString(album);
        out.writeString(year);
    }
}
