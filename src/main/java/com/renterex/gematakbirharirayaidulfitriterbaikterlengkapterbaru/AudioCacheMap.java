/*
 * Entries live in a LinkedHashMap, so iteration, parceling and the JSON that AudioCacheSaver
 * builds all keep insertion order. Reads go through getItem, which returns CacheItem.empty() for
 * an unknown key without storing it. Writes go through entry, which first inserts a new CacheItem.
 * Every synchronized method locks the map itself, the same monitor AudioCacheSaver holds while it
 * walks items directly.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The AudioCacheStore that AudioCacheService holds and that travels to AudioCacheSaver and back
 * from AudioCacheLoader as an Intent extra. A setter creates the entry of an unknown key. The
 * methods are synchronized because the cache refresh tasks call them from a worker thread.
 */
public class AudioCacheMap implements AudioCacheStore, Parcelable {
    /** Shared empty map; it is never written to. */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    /** Directory of the cached files, set by AudioCacheService.onCreate from its Context. */
    static String cacheDirectory = "";

    /**
     * Package-private so AudioCacheSaver can iterate it under synchronized(map); any direct access
     * must hold that lock.
     */
    final Map<String, CacheItem> items = new LinkedHashMap<String, CacheItem>();
    private CacheListener listener;

    public AudioCacheMap() {
    }

    /**
     * Not synchronized itself: callers are synchronized methods, or createFromParcel on a map no
     * other thread has yet.
     */
    private CacheItem entry(String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            item = new CacheItem();
            items.put(key, item);
        }
        return item;
    }

    @Override
    public synchronized boolean contains(String key) {
        return items.containsKey(key);
    }

    @Override
    public synchronized boolean isDownloaded(String key) {
        return getItem(key).downloaded;
    }

    @Override
    public synchronized String getPath(String key) {
        String filename = getFilename(key);
        // Example: with cacheDirectory "/data/cache" and file name "abc" this gives
        // "/data/cache/abc"; an empty file name gives "" rather than the bare directory.
        return filename.length() > 0 ? getCacheDirectory() + "/" + filename : "";
    }

    @Override
    public String createFilename(String key) {
        // The key is ignored and nothing is stored; the caller has to hand the result to
        // setFilename. A random UUID keeps names of different entries apart.
        return UUID.randomUUID().toString();
    }

    @Override
    public synchronized DownloadStatus getStatus(String key) {
        return getItem(key).status;
    }

    @Override
    public synchronized String getFilename(String key) {
        return getItem(key).filename;
    }

    @Override
    public synchronized void setFilename(String key, String value) {
        entry(key).filename = value;
    }

    @Override
    public String getCacheDirectory() {
        return cacheDirectory;
    }

    @Override
    public synchronized CacheItem getItem(String key) {
        CacheItem item = items.get(key);
        // The empty item is returned but not inserted, so a read does not add a key.
        return (item != null) ? item : CacheItem.empty();
    }

    @Override
    public synchronized void setDownloaded(String key, boolean downloaded) {
        entry(key).downloaded = downloaded;
    }

    @Override
    public synchronized void setPosition(String key, int currentPosition) {
        entry(key).position = currentPosition;
    }

    @Override
    public synchronized void setPositionAndStatus(String key, int currentPositionMs, DownloadStatus status) {
        entry(key).position = currentPositionMs;
        // The position is stored in every case; the status goes through setStatus, so the listener
        // rule holds here as well.
        setStatus(key, status);
    }

    /** The listener hears of a status only when it differs from the stored one. */
    @Override
    public synchronized void setStatus(String key, DownloadStatus status) {
        CacheItem item = entry(key);
        if (item.status != status) {
            item.status = status;
            if (listener != null) {
                // Runs on the caller's thread while the map's lock is held.
                listener.onStatusChanged(key, status);
            }
        }
    }

    @Override
    public synchronized void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel out, int flags) {
        // The count goes first so createFromParcel knows how many five-field records follow, read
        // back in this same order.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            CacheItem item = entry.getValue();
            out.writeString(entry.getKey());
            out.writeString(item.filename);
            out.writeInt(item.downloaded ? 1 : 0);
            out.writeInt(item.position);
            out.writeString(item.status.name());
        }
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            // The listener is not parceled, so a map from a parcel starts without one.
            AudioCacheMap map = new AudioCacheMap();
            for (int count = in.readInt(); count > 0; count--) {
                CacheItem item = map.entry(in.readString());
                item.filename = in.readString();
                item.downloaded = in.readInt() != 0;
                item.position = in.readInt();
                // valueOf throws on a name that is no DownloadStatus constant.
                item.status = DownloadStatus.valueOf(in.readString());
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
