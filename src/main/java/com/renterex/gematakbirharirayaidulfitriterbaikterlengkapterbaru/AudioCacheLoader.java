/*
 * Runs on the IntentService worker thread, one intent at a time. onHandleIntent starts with an
 * empty map, read fills it from the file, and broadcast sends the result with the file name echoed
 * back, so a listener can tell which cache file answered. A failure partway through the read drops
 * the entries filled so far and sends ERROR with no map.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Reads an AudioCacheMap from the app file named by EXTRA_FILENAME (the JSON that AudioCacheSaver
 * writes) and broadcasts LOADED with the map, or ERROR. A missing file loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {
    public static final String BROADCAST_LOADED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheLoader.broadcast.LOADED";
    public static final String BROADCAST_ERROR = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheLoader.broadcast.ERROR";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        AudioCacheMap map = new AudioCacheMap();
        try {
            read(filename, map);
        } catch (FileNotFoundException e) {
            // nothing saved yet, so the cache starts empty
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // Bad JSON, a missing field, or a status name that is no DownloadStatus constant
            // (valueOf throws IllegalArgumentException) all end here, and no map is attached.
            broadcast(BROADCAST_ERROR, filename, null);
            return;
        }
        // Also reached after FileNotFoundException, so a first run gets LOADED with an empty map
        // rather than ERROR.
        broadcast(BROADCAST_LOADED, filename, map);
    }

    private void read(String filename, AudioCacheMap map) throws IOException, JSONException {
        // The whole file is buffered first because JSONObject parses only the complete text.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = openFileInput(filename);
        try {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream, and a count can be smaller than the buffer,
            // so only the first count bytes are copied.
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            // Closed in finally so the file is released even when a read throws.
            in.close();
        }
        // The file must hold an object whose "items" object maps each track key to its fields, the
        // layout AudioCacheSaver writes; otherwise getJSONObject throws JSONException.
        JSONObject items = new JSONObject(bytes.toString("UTF-8")).getJSONObject("items");
        Iterator<String> keys = items.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject item = items.getJSONObject(key);
            map.setFilename(key, item.getString("filename"));
            map.setDownloaded(key, item.getBoolean("downloaded"));
            // The new map has no listener yet, so loading reports no status changes.
            map.setPositionAndStatus(key, item.getInt("position"),
                    DownloadStatus.valueOf(item.getString("status")));
        }
    }

    private void broadcast(String action, String filename, AudioCacheMap map) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        if (map != null) {
            intent.putExtra(AudioCacheService.EXTRA_AUDIO_CACHE, map);
        }
        sendBroadcast(intent);
    }
}
