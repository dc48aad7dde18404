package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist. A screen uses it as a plain builder (ctor with a Context; the folder is the
 * playlist's id). A playlist manager uses it as a cancellable task (ctor with id and title): expand
 * turns the track arrays into tracks, fetching each PLAYLIST entry (an M3U URL) over HTTP and
 * adding its entries. cancel may be called from another thread; build then gives null, as it does
 * after a failed expansion.
 */
public class PlaylistExpander {

    private static final int TIMEOUT_MILLIS = 15000;

    private volatile TaskState state = TaskState.PENDING;
    private String id;
    private String title = "";
    private String description = "";
    private String folder;
    private String artwork = "";
    private String author = "";
    private String category = "";
    private PlaylistSource kind;
    private String activityName;
    private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private final List<AudioItem> tracks = new ArrayList<AudioItem>();

    PlaylistExpander(Context context) {
    }

    PlaylistExpander(String id, String title) {
        this.id = id;
        this.folder = id;
        this.title = title;
    }

    /** The asset folder, which is also the playlist's id. */
    PlaylistExpander setFolder(String folder) {
        this.folder = folder;
        this.id = folder;
        return this;
    }

    /** Adds one track per entry of the four arrays, as they are (PLAYLIST entries unexpanded). */
    PlaylistExpander setTracks(Context context, int files, int titles, int descs, int types) {
        Resources res = context.getResources();
        String[] fileArray = res.getStringArray(files);
        String[] titleArray = res.getStringArray(titles);
        String[] descArray = res.getStringArray(descs);
        String[] typeArray = res.getStringArray(types);
        for (int i = 0; i < fileArray.length; i++) {
            tracks.add(new AudioItem(fileArray[i], titleArray[i], descArray[i], TrackType.valueOf(typeArray[i])));
        }
        return this;
    }

    PlaylistExpander setKind(PlaylistSource kind) {
        this.kind = kind;
        return this;
    }

    PlaylistExpander setActivityName(String activityName) {
        this.activityName = activityName;
        return this;
    }

    PlaylistExpander setPlayOrder(PlayOrder playOrder) {
        this.playOrder = playOrder;
        return this;
    }

    PlaylistExpander setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    PlaylistExpander setTitle(String title) {
        this.title = title;
        return this;
    }

    PlaylistExpander setDescription(String description) {
        this.description = description;
        return this;
    }

    PlaylistExpander setArtwork(String artwork) {
        this.artwork = artwork;
        return this;
    }

    PlaylistExpander setAuthor(String author) {
        this.author = author;
        return this;
    }

    PlaylistExpander setCategory(String category) {
        this.category = category;
        return this;
    }

    /** Keeps the given tracks; expand adds its tracks after them. */
    PlaylistExpander addTracks(List<AudioItem> items) {
        tracks.addAll(items);
        return this;
    }

    /**
     * Adds one track per index of the arrays; a PLAYLIST entry is replaced by the entries of the
     * M3U file at its URL. Stops at a cancel; a failed fetch fails the whole expansion.
     */
    PlaylistExpander expand(String[] files, String[] titles, String[] descs, String[] types) {
        if (state == TaskState.CANCELLED) {
            return this;
        }
        state = TaskState.RUNNING;
        boolean failed = false;
        for (int i = 0; i < files.length && !failed && !isCancelled(); i++) {
            TrackType type = TrackType.valueOf(types[i]);
            if (type == TrackType.PLAYLIST) {
                try {
                    expandM3u(files[i], titles[i], descs[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
            } else {
                tracks.add(new AudioItem(files[i], titles[i], descs[i], type));
            }
        }
        if (!isCancelled()) {
            state = failed ? TaskState.FAILED : TaskState.FINISHED;
        }
        return this;
    }

    /**
     * Reads an M3U file: "#EXTINF:duration,title" gives the next entry's title (the PLAYLIST
     * entry's title when there is none) and a duration of -1 marks it LIVE; other entries are URL
     * tracks. Relative entries are resolved against the playlist's URL.
     */
    private void expandM3u(String url, String defaultTitle, String description) throws IOException {
        URL base = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) base.openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String entryTitle = null;
                boolean live = false;
                String line;
                while ((line = reader.readLine()) != null && !isCancelled()) {
                    line = line.trim();
                    if (line.startsWith("#EXTINF:")) {
                        String info = line.substring("#EXTINF:".length());
                        int comma = info.indexOf(',');
                        String duration = (comma < 0 ? info : info.substring(0, comma)).trim();
                        int space = duration.indexOf(' ');
                        live = "-1".equals(space < 0 ? duration : duration.substring(0, space));
                        entryTitle = comma < 0 ? null : info.substring(comma + 1).trim();
                    } else if (line.length() > 0 && !line.startsWith("#")) {
                        String entry = new URL(base, line).toString();
                        String name = (entryTitle == null || entryTitle.length() == 0) ? defaultTitle : entryTitle;
                        tracks.add(new AudioItem(entry, name, description, live ? TrackType.LIVE : TrackType.URL));
                        entryTitle = null;
                        live = false;
                    }
                }
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    void cancel() {
        state = TaskState.CANCELLED;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    /** The playlist, or null when the expansion was cancelled or failed. */
    Playlist build() {
        if (state == TaskState.CANCELLED || state == TaskState.FAILED) {
            return null;
        }
        return new Playlist(id, title, description, folder, artwork, author, category,
                playOrder, repeatMode, tracks, null);
    }
}
