package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist saved as a JSON file in the app's private files: {"timestamp": epoch ms of the save,
 * "playlist": {id, title, description, folder, artwork, author, category, playOrder, repeatMode,
 * shuffleOrder, tracks: [{uri, title, description, type, artist, album, year}]}}.
 *
 * A playlist manager runs load or save on its worker thread and may set state to CANCELLED from
 * another thread; a cancelled load stops and keeps no playlist. A load that fails throws, and leaves
 * the state FAILED.
 */
public class PlaylistStorage {

    volatile TaskState state = TaskState.PENDING;
    /** Epoch milliseconds of the save; set by save and by a finished load. */
    long timestamp;
    private Playlist playlist;

    PlaylistStorage() {
    }

    PlaylistStorage(Playlist playlist) {
        this.playlist = playlist;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isFailed() {
        return state == TaskState.FAILED;
    }

    /**
     * Reads the file. A missing file throws FileNotFoundException; an unreadable or malformed one
     * throws IOException.
     */
    void load(Context context, String filename) throws FileNotFoundException, IOException {
        if (state == TaskState.CANCELLED) {
            return;
        }
        state = TaskState.RUNNING;
        try {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(filename), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null && !isCancelled()) {
                    text.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
            if (isCancelled()) {
                return;
            }
            JSONObject json = new JSONObject(text.toString());
            Playlist loaded = fromJson(json.getJSONObject("playlist"));
            if (isCancelled()) {
                return;
            }
            playlist = loaded;
            timestamp = json.getLong("timestamp");
            state = TaskState.FINISHED;
        } catch (JSONException e) {
            failUnlessCancelled();
            throw new IOException("Malformed playlist file " + filename, e);
        } catch (IllegalArgumentException e) {
            failUnlessCancelled();
            throw new IOException("Malformed playlist file " + filename, e);
        } catch (IOException e) {
            failUnlessCancelled();
            throw e;
        }
    }

    private void failUnlessCancelled() {
        if (state != TaskState.CANCELLED) {
            state = TaskState.FAILED;
        }
    }

    /** The playlist read by load (null before a finished load), or the one given to save. */
    Playlist createPlaylist(Context context) {
        return playlist;
    }

    /** Writes the playlist with the current time as its timestamp. */
    void save(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        try {
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put("timestamp", now);
            json.put("playlist", toJson(playlist));
            OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            timestamp = now;
            state = TaskState.FINISHED;
        } catch (JSONException e) {
            failUnlessCancelled();
            throw new IOException("Cannot write playlist " + filename, e);
        } catch (IOException e) {
            failUnlessCancelled();
            throw e;
        }
    }

    private static JSONObject toJson(Playlist playlist) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", playlist.getId());
        json.put("title", playlist.getTitle());
        json.put("description", playlist.getDescription());
        json.put("folder", playlist.getFolder());
        json.put("artwork", playlist.getArtwork());
        json.put("author", playlist.getAuthor());
        json.put("category", playlist.getCategory());
        json.put("playOrder", playlist.getPlayOrder().name());
        json.put("repeatMode", playlist.getRepeatMode().name());
        JSONArray order = new JSONArray();
        for (int index : playlist.shuffleOrder) {
            order.put(index);
        }
        json.put("shuffleOrder", order);
        JSONArray tracks = new JSONArray();
        for (AudioItem item : playlist.getTracks()) {
            JSONObject track = new JSONObject();
            track.put("uri", item.getUri());
            track.put("title", item.getTitle());
            track.put("description", item.getDescription());
            track.put("type", item.getType().name());
            track.put("artist", item.getArtist());
            track.put("album", item.getAlbum());
            track.put("year", item.getYear());
            tracks.put(track);
        }
        json.put("tracks", tracks);
        return json;
    }

    private static Playlist fromJson(JSONObject json) throws JSONException {
        JSONArray trackArray = json.getJSONArray("tracks");
        List<AudioItem> tracks = new ArrayList<AudioItem>();
        for (int i = 0; i < trackArray.length(); i++) {
            JSONObject track = trackArray.getJSONObject(i);
            tracks.add(new AudioItem(track.getString("uri"), track.optString("title"),
                    track.optString("description"), TrackType.valueOf(track.getString("type")),
                    track.optString("artist"), track.optString("album"), track.optString("year")));
        }
        JSONArray orderArray = json.getJSONArray("shuffleOrder");
        int[] order = new int[orderArray.length()];
        for (int i = 0; i < order.length; i++) {
            order[i] = orderArray.getInt(i);
        }
        return new Playlist(json.optString("id", null), json.optString("title"),
                json.optString("description"), json.optString("folder", null),
                json.optString("artwork"), json.optString("author"), json.optString("category"),
                PlayOrder.valueOf(json.getString("playOrder")), RepeatMode.valueOf(json.getString("repeatMode")),
                tracks, order);
    }
}
