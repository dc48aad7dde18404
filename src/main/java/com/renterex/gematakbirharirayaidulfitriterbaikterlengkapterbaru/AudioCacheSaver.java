/*
 * onHandleIntent takes the map and file name from the intent, write turns the map into JSON and
 * replaces the file, and a reply carrying the same file name reports SAVED or ERROR. Its JSON
 * layout is the one AudioCacheLoader parses back, field for field.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes the AudioCacheMap in EXTRA_AUDIO_CACHE as JSON to the app file named by EXTRA_FILENAME
 * and broadcasts SAVED, or ERROR.
 */
public class AudioCacheSaver extends IntentService {
    public static final String BROADCAST_SAVED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheSaver.broadcast.SAVED";
    public static final String BROADCAST_ERROR = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheSaver.broadcast.ERROR";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        // The extra has to be present, since write locks on this map.
        AudioCacheMap map = (AudioCacheMap) intent.getParcelableExtra(AudioCacheService.EXTRA_AUDIO_CACHE);
        String action = BROADCAST_SAVED;
        try {
            write(filename, map);
        } catch (IOException | JSONException e) {
            // The reply carries no map in either case, only the file name.
            action = BROADCAST_ERROR;
        }
        Intent reply = new Intent(action);
        reply.addCategory(Intent.CATEGORY_DEFAULT);
        reply.setPackage(getPackageName());
        reply.putExtra(AudioCacheService.EXTRA_FILENAME, filename);
        sendBroadcast(reply);
    }

    private void write(String filename, AudioCacheMap map) throws IOException, JSONException {
        JSONObject items = new JSONObject();
        // Holds the same lock as the map's synchronized setters, so an update from a cache task
        // cannot change items during the walk; the file is written only after the lock is
        // released.
        synchronized (map) {
            for (Map.Entry<String, CacheItem> entry : map.items.entrySet()) {
                CacheItem item = entry.getValue();
                JSONObject json = new JSONObject();
                json.put("filename", item.filename);
                json.put("downloaded", item.downloaded);
                json.put("position", item.position);
                json.put("status", item.status.name());
                items.put(entry.getKey(), json);
            }
        }
        // MODE_PRIVATE truncates and replaces the file, so it holds just this map's entries after
        // a save.
        OutputStream out = openFileOutput(filename, MODE_PRIVATE);
        try {
            // Wrapped as an object with one "items" member, the shape AudioCacheLoader expects.
            out.write(new JSONObject().put("items", items).toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
