/*
 * Android service that owns the audio download cache, a store of entries keyed by source URI, and
 * exposes it through the AudioCacheStore methods by delegating to the map in cache. Work is done
 * by three helper services started with intents: FileDownloader for downloads, AudioCacheSaver to
 * write the map to a cache file, and AudioCacheLoader to read one back. Their results arrive
 * through three receivers that onCreate registers. The saving, loading and queue fields are shared
 * with those receivers and implement save-the-current-file-then-load-the-next when setItem
 * switches files. Results reach clients as broadcasts limited to this app's package.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Each store method returns a neutral value (false, "", NONE or an empty item) or does nothing
 * while cache is null, as it is after onDestroy.
 */
public class AudioCacheService extends Service implements AudioCacheStore {
    /** This holds the cache entries for each audio file. */
    AudioCacheStore cache;
    /**
     * Name of the cache file whose contents are in cache. Only the loader receiver sets it, so it
     * stays empty until a load completes; setItem compares against it and onDestroy saves to it.
     */
    String loadedFilename = "";
    boolean saving;
    /**
     * File currently being saved, or "" when idle. startSave skips a second save of the same name
     * while it is set, and the saver receiver ignores results for any other name.
     */
    String savingFilename;
    boolean loading;
    /**
     * File currently being loaded, or "". It is matched the same way by startLoad and the loader
     * receiver.
     */
    String loadingFilename;
    /** After the current file is saved, start loading this one. */
    String queuedFilename = "";

    private AudioCacheService$FileDownloaderReceiver downloaderReceiver;
    private AudioCacheService$AudioCacheSaverReceiver saverReceiver;
    private AudioCacheService$AudioCacheLoaderReceiver loaderReceiver;
    private final Handler handler = new Handler();
    CacheListener listener;

    /**
     * A map exists from construction so store calls made before onCreate have something to use.
     */
    public AudioCacheService() {
        cache = new AudioCacheMap();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new ServiceBinder wrapping this instance.
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        // The checker and the map have no Context of their own, so both take theirs from here.
        ConnectivityChecker.context = getApplicationContext();
        // The shared static cacheDirectory is set to an "audio" folder under the app's cache
        // directory every time the service is created.
        AudioCacheMap.cacheDirectory = new File(getCacheDir(), "audio").getPath();
        // A map left from an earlier life of this instance is kept. Null, as onDestroy leaves it,
        // or the shared EMPTY instance is replaced with a fresh map; the check on EMPTY is by
        // identity.
        if (cache == null || cache == AudioCacheMap.EMPTY) {
            cache = new AudioCacheMap();
        }
        // The map reports to a ServiceCacheListener for this service. A map that arrives later
        // through the loader receiver gets a LoaderCacheCallback instead.
        cache.setListener(new ServiceCacheListener(this));

        // Each receiver is created and registered only while its field is null, so a repeated
        // onCreate does not register twice. onDestroy nulls the fields again after unregistering.
        if (downloaderReceiver == null) {
            IntentFilter downloadFilter = new IntentFilter("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.DOWNLOADED");
            downloadFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.DOWNLOADING");
            downloadFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.CANCELLED");
            downloadFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.broadcast.ERROR");
            // Intent matching needs every category on a broadcast to be in the filter, so this
            // lets broadcasts that carry CATEGORY_DEFAULT through.
            downloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new AudioCacheService$FileDownloaderReceiver(this);
            if (null != downloaderReceiver) {
                registerAppReceiver(downloaderReceiver, downloadFilter);
            }
        }
        if (saverReceiver == null) {
            IntentFilter saverFilter = new IntentFilter("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheSaver.broadcast.SAVED");
            saverFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheSaver.broadcast.CANCELLED");
            saverFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheSaver.broadcast.ERROR");
            saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheService$AudioCacheSaverReceiver(this);
            if (null != saverReceiver) {
                registerAppReceiver(saverReceiver, saverFilter);
                // The save and load flags start cleared when their receiver is first registered,
                // since no earlier result could have been tracked.
                saving = false;
                savingFilename = "";
            }
        }
        if (loaderReceiver == null) {
            IntentFilter loaderFilter = new IntentFilter("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheLoader.broadcast.LOADED");
            loaderFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheLoader.broadcast.CANCELLED");
            loaderFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCacheLoader.broadcast.ERROR");
            loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheService$AudioCacheLoaderReceiver(this);
            if (null != loaderReceiver) {
                registerAppReceiver(loaderReceiver, loaderFilter);
                loading = false;
                loadingFilename = "";
            }
        }
    }

    /**
     * The flags argument to registerReceiver exists from API 33. RECEIVER_NOT_EXPORTED limits
     * these receivers to broadcasts sent by this app; older versions use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are removed first, so no late result can change the fields that are reset
        // below.
        if (downloaderReceiver != null) {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFilename = "";
        }
        if (loaderReceiver != null) {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFilename = "";
        }
        // Writes the loaded cache out one last time. It must run before cache is nulled, because
        // startSave does nothing without a cache. The reset of savingFilename above keeps a save
        // of the same name from blocking it. With the saver receiver already unregistered, the
        // outcome of this save is not tracked by this instance; nothing is saved if no file was
        // ever loaded.
        startSave(loadedFilename);
        if (cache != null) {
            cache.setListener(null);
        }
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start intent is expected to carry an action. Unknown actions match no branch and
        // the service simply stays started.
        String action = intent.getAction();
        if (action.equals(ACTION_START)) {
            // this starts the service, and doesn't do anything
        }
        else if (action.equals(ACTION_SAVE_CACHE)) {
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            if (filename == null || filename.length() == 0) {
                // Example: a SAVE_CACHE or LOAD_CACHE intent without a filename, or with "", uses
                // DEFAULT_CACHE_FILENAME, so both actions then target the same file.
                filename = DEFAULT_CACHE_FILENAME;
            }
            startSave(filename);
        }
        else if (action.equals(ACTION_LOAD_CACHE)) {
            String filename = intent.getStringExtra(EXTRA_FILENAME);
            if (filename == null || filename.length() == 0) {
                filename = DEFAULT_CACHE_FILENAME;
            }
            startLoad(filename);
        }
        else if (action.equals(ACTION_SET_ITEM)) {
            // nothing is done for this action here
        }
        else if (action.equals(ACTION_DOWNLOAD)) {
            // Missing boolean extras read as false, so a bare DOWNLOAD request neither overwrites
            // nor autoplays.
            download(intent.getStringExtra(EXTRA_FROM_URI),
                    intent.getBooleanExtra(EXTRA_OVERWRITE, false),
                    intent.getBooleanExtra(EXTRA_AUTOPLAY, false));
        }
        else if (action.equals(ACTION_DELETE)) {
            deleteCache(intent.getStringExtra(EXTRA_FROM_URI));
        }

        return START_NOT_STICKY; // don't restart the service if it's killed
    }

    /**
     * Starts AudioCacheLoader on a file unless the name is empty, there is no cache, or that same
     * file is already loading. Starting a different file while one is loading just moves
     * loadingFilename, so the loader receiver then ignores the earlier file's result. A name that
     * was queued is taken off the queue, since it is now loading.
     */
    void startLoad(String filename) {
        if (filename != null && filename.length() > 0 && cache != null
                && !filename.equals(loadingFilename)) {
            // start loading this file
            Intent intentLoad = new Intent(this, AudioCacheLoader.class);
            intentLoad.putExtra(EXTRA_FILENAME, filename);
            loading = true;
            loadingFilename = filename;
            startService(intentLoad);
            if (filename.equals(queuedFilename)) {
                queuedFilename = "";
            }
        }
    }
    /**
     * Hands the whole current map to AudioCacheSaver inside the intent, written as an
     * AudioCacheMap, and marks the save as in progress. A repeated request for the file already
     * being saved is skipped until the saver receiver clears savingFilename.
     */
    private void startSave(String filename) {
        if (filename != null && filename.length() > 0 && cache != null
                && !filename.equals(savingFilename)) {
            // start saving the cache to this file
            Intent intentSave = new Intent(this, AudioCacheSaver.class);
            intentSave.putExtra(EXTRA_AUDIO_CACHE, (AudioCacheMap) cache);
            intentSave.putExtra(EXTRA_FILENAME, filename);
            saving = true;
            savingFilename = filename;
            startService(intentSave);
        }
    }
    /**
     * Example: with "a.dat" loaded, setItem("b.dat") queues "b.dat" and saves "a.dat", and the
     * saver receiver loads "b.dat" when that save ends. setItem("a.dat") only clears the queue,
     * and a null or empty name does nothing.
     */
    public void setItem(String filename) {
        // A new cache file has been set. The cache of the previous file is saved first,
        // and the new file is loaded once the save is finished.
        if (filename != null && filename.length() > 0) {
            if (loadedFilename == null || loadedFilename.length() == 0) {
                // there was no previous file, so just load this one
                startLoad(filename);
            }
            else if (!filename.equals(loadedFilename)) {
                // save the previous filename and load this one afterwards
                queuedFilename = filename;
                startSave(loadedFilename);
            }
            else {
                // get rid of any possible previous queued file
                queuedFilename = "";
            }
        }
    }

    @Override
    public boolean contains(String key) {
        return (cache != null ? cache.contains(key) : false);
    }

    @Override
    public boolean isDownloaded(String key) {
        return (cache != null ? cache.isDownloaded(key) : false);
    }

    @Override
    public String getPath(String key) {
        return (cache != null ? cache.getPath(key) : "");
    }

    @Override
    public String createFilename(String key) {
        return (cache != null ? cache.createFilename(key) : "");
    }

    @Override
    public DownloadStatus getStatus(String key) {
        return (cache != null ? cache.getStatus(key) : DownloadStatus.NONE);
    }

    /** Returns true if the file was found in the cache or its download was started. */
    public boolean download(String fromUri, boolean overwrite, boolean autoplay) {
        if (cache != null && fromUri != null && fromUri.length() > 0) {
            // The cache answers only when the entry is flagged downloaded and its file is still on
            // disk. With overwrite=true this check is skipped and a download is always attempted.
            if (!overwrite && cache.isDownloaded(fromUri)) {
                // the file already exists, so tell the clients it is available
                String toFile = cache.getPath(fromUri);
                if (new File(toFile).exists()) {
                    // READY is stored before the broadcast goes out, so a client reacting to
                    // ALREADY_IN_CACHE reads a usable status.
                    cache.setStatus(fromUri, DownloadStatus.READY);
                    Intent intent = new Intent();
                    intent.setAction(broadcastAlreadyInCache);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setPackage(getPackageName());
                    intent.putExtra(EXTRA_FROM_URI, fromUri);
                    intent.putExtra(EXTRA_TO_PATH, toFile);
                    intent.putExtra(EXTRA_AUTOPLAY, autoplay);
                    sendBroadcast(intent);
                    return true;
                }
                // if the file does not exist, download it again
            }
            // Without a connection nothing is queued and the method falls through to false. The
            // same happens when a cached file was missing above.
            if (ConnectivityChecker.isConnected()) {
                cache.setStatus(fromUri, DownloadStatus.QUEUED);
                // create the cache directory if it does not exist
                File dir = new File(cache.getCacheDirectory());
                dir.mkdirs();
                // A fresh filename is generated and stored on every download. getPath is read only
                // after it is stored, and that path is sent as the target.
                String filename = cache.createFilename(fromUri);
                cache.setFilename(fromUri, filename);
                Intent intent = new Intent(this, FileDownloader.class);
                // specify the file to download
                intent.putExtra(EXTRA_FROM_URI, fromUri);
                intent.putExtra(EXTRA_TO_PATH, cache.getPath(fromUri));
                // accept only audio
                intent.putExtra(EXTRA_ACCEPT_HEADER, "audio/*");
                intent.putExtra(EXTRA_AUTOPLAY, autoplay); // try to play the file when done
                // The downloader is always told not to overwrite. The overwrite argument here only
                // decides whether the cached copy is reused.
                intent.putExtra(EXTRA_OVERWRITE, false);
                // specify the illegal MIME types
                ArrayList<String> illegalMimeTypes = new ArrayList<String>();
                illegalMimeTypes.add("text/html");
                intent.putStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES, illegalMimeTypes);
                startService(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false for a null cache or an empty URI, when offline, or when the entry is not
     * flagged downloaded. Otherwise it returns true even though the deletion itself runs later. It
     * also returns true when only the entry was reset because its file was missing, or when the
     * path was empty and nothing happened.
     */
    public boolean deleteCache(String fromUrl) {
        boolean res = true;
        if (cache == null || fromUrl == null || fromUrl.length() == 0) {
            res = false;
        }
        else if (ConnectivityChecker.isConnected() && cache.isDownloaded(fromUrl)) {
            // the file has been downloaded so try to delete it
            final String filename = cache.getPath(fromUrl);
            if (filename != null && filename.length() > 0) {
                if (new File(filename).exists()) {
                    FileDeleteTask task = new FileDeleteTask(
                            new FileDeleteCallback(this, fromUrl, filename));
                    // The file is deleted by a FileDeleteTask. Its outcome goes to a
                    // FileDeleteCallback holding this service, the URI and the path, not to this
                    // method's return value.
                    task.execute(filename);
                }
                else {
                    // the cache is out of sync with the file system, so fix the cache
                    cache.setDownloaded(fromUrl, false);
                    cache.setStatus(fromUrl, DownloadStatus.READY);
                }
            }
        }
        else {
            res = false;
        }
        return res;
    }

    /**
     * Only an entry whose status is DOWNLOADING leads to a CANCEL intent to FileDownloader naming
     * the URI. The status is not changed here; FileDownloaderReceiver sets CANCELLED if the
     * downloader broadcasts it.
     */
    public void cancelDownload(String fromUrl) {
        if (cache != null && fromUrl != null && fromUrl.length() > 0) {
            DownloadStatus status = cache.getStatus(fromUrl);
            if (status == DownloadStatus.QUEUED) {
                // queued downloads are not cancelled here
            }
            else if (status == DownloadStatus.DOWNLOADING) {
                Intent cancelIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.FileDownloader.action.CANCEL",
                        null, getApplicationContext(), FileDownloader.class);
                cancelIntent.putExtra(EXTRA_FROM_URI, fromUrl);
                startService(cancelIntent);
            }
            else {
                // ignore any requests to stop non-downloading files
            }
        }
    }

    @Override
    public String getFilename(String key) {
        return (cache != null) ? cache.getFilename(key) : "";
    }

    @Override
    public void setFilename(String key, String value) {
        if (cache != null) {
            cache.setFilename(key, value);
        }
    }

    @Override
    public String getCacheDirectory() {
        return (cache != null) ? cache.getCacheDirectory() : "";
    }
    @Override
    public CacheItem getItem(String fromUrl) {
        return (cache != null) ? cache.getItem(fromUrl) : CacheItem.empty();
    }

    @Override
    public void setDownloaded(String key, boolean downloaded) {
        if (cache != null) {
            cache.setDownloaded(key, downloaded);
        }
    }

    @Override
    public void setPosition(String key, int currentPosition) {
        if (cache != null) {
            cache.setPosition(key, currentPosition);
        }
    }

    @Override
    public void setPositionAndStatus(String key, int currentPositionMs, DownloadStatus status) {
        if (cache != null) {
            cache.setPositionAndStatus(key, currentPositionMs, status);
        }
    }

    @Override
    public void setStatus(String key, DownloadStatus status) {
        if (cache != null) {
            cache.setStatus(key, status);
        }
    }

    /** Sets the play highlight of a stored entry; keys not in the store are ignored. */
    public void setState(String key, CacheState state) {
        if (cache != null && cache.contains(key)) {
            cache.getItem(key).state = state;
        }
    }

    /**
     * Sets or clears the two queued marks of a stored entry: queued is the row's CacheState.QUEUED,
     * downloadQueued the DownloadStatus.QUEUED of its download. A cleared mark falls back to STOPPED
     * and READY respectively. Keys not in the store are ignored.
     */
    public void setQueued(String key, boolean queued, boolean downloadQueued) {
        if (cache != null && cache.contains(key)) {
            CacheItem item = cache.getItem(key);
            // Example: queued=false leaves a row in any state other than QUEUED unchanged, and
            // only a row still marked QUEUED drops to STOPPED. The download status follows the
            // same rule with QUEUED and READY.
            if (queued) {
                item.state = CacheState.QUEUED;
            } else if (item.state == CacheState.QUEUED) {
                item.state = CacheState.STOPPED;
            }
            if (downloadQueued) {
                cache.setStatus(key, DownloadStatus.QUEUED);
            } else if (cache.getStatus(key) == DownloadStatus.QUEUED) {
                cache.setStatus(key, DownloadStatus.READY);
            }
        }
    }

    /**
     * Only stores the listener and does not pass it to cache. The map's own listener is set in
     * onCreate and by the loader receiver.
     */
    @Override
    public void setListener(CacheListener l) {
        listener = l;
    }

    /** Cache file used when no file name is given. */
    public static final String DEFAULT_CACHE_FILENAME = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru_cache.dat";

    //<editor-fold defaultstate="collapsed" desc="Actions">
    public static final String ACTION_START = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.START";
    public static final String ACTION_SAVE_CACHE = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.SAVE_CACHE";
    public static final String ACTION_LOAD_CACHE = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.LOAD_CACHE";
    public static final String ACTION_SET_ITEM = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.SET_ITEM";
    public static final String ACTION_DOWNLOAD = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DOWNLOAD";
    public static final String ACTION_DELETE = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DELETE";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Extras">
    public static final String EXTRA_PACKAGE = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra";
    /**
     * Every extra key is EXTRA_PACKAGE followed by a suffix, for example the prefix plus
     * ".FILENAME".
     */
    public static final String EXTRA_FILENAME = EXTRA_PACKAGE + ".FILENAME";
    public static final String EXTRA_AUDIO_CACHE = EXTRA_PACKAGE + ".AUDIO_CACHE";
    public static final String EXTRA_FROM_URI = EXTRA_PACKAGE + ".FROM_URI";
    public static final String EXTRA_TO_PATH = EXTRA_PACKAGE + ".TO_PATH";
    public static final String EXTRA_ERROR_MESSAGE = EXTRA_PACKAGE + ".ERROR_MESSAGE";
    public static final String EXTRA_FILE = EXTRA_PACKAGE + ".FILE";
    public static final String EXTRA_AUTOPLAY = EXTRA_PACKAGE + ".AUTOPLAY";
    /**
     * Holds a DownloadStatus as its constant's name() string, not as the enum itself.
     */
    public static final String EXTRA_STATUS = EXTRA_PACKAGE + ".STATUS";
    public static final String EXTRA_ACCEPT_HEADER = EXTRA_PACKAGE + ".ACCEPT_HEADER";
    public static final String EXTRA_OVERWRITE = EXTRA_PACKAGE + ".OVERWRITE";
    public static final String EXTRA_UNACCEPTABLE_MIME_TYPES = EXTRA_PACKAGE + ".UNACCEPTABLE_MIME_TYPES";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Broadcasts to Activities and other Receivers">
    /** Notify all clients that the file is downloading. */
    public static final String broadcastDownloading = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.DOWNLOADING";
    /** Notify all clients that the file was downloaded. */
    public static final String broadcastDownloaded = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.DOWNLOADED";
    /** Notify all clients that the file is already in the cache. */
    public static final String broadcastAlreadyInCache = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.ALREADY_IN_CACHE";
    /** Notify all clients that the file was deleted. */
    public static final String broadcastDeleted = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.DELETED";
    /**
     * Notify all clients that an entry's download status changed.
     */
    public static final String broadcastStatusChange = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.STATUS_CHANGE";
    /** Notify all clients that there was an error. */
    public static final String broadcastError = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.ERROR";
    /** Notify all clients that a cache file has been loaded. */
    public static final String broadcastLoaded = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.LOADED";
    /** Notify all clients that the cache has been saved to a file. */
    public static final String broadcastSaved = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.SAVED";
    /**
     * Notify all clients that a cache load or save was cancelled; the broadcast carries the cache
     * file name.
     */
    public static final String broadcastCancelled = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.broadcast.CANCELLED";
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Broadcasts To Service Receivers">
    void broadcastDownloading(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction(broadcastDownloading);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_FROM_URI, fromUri);
        intent.putExtra(EXTRA_TO_PATH, toPath);
        sendBroadcast(intent);
    }

    void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay) {
        Intent intent = new Intent();
        intent.setAction(broadcastDownloaded);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_FROM_URI, fromUri);
        intent.putExtra(EXTRA_TO_PATH, toPath);
        intent.putExtra(EXTRA_AUTOPLAY, autoPlay);
        sendBroadcast(intent);
    }
    void broadcastDeleted(String fromUri, String toPath) {
        Intent intent = new Intent();
        intent.setAction(broadcastDeleted);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_FROM_URI, fromUri);
        intent.putExtra(EXTRA_TO_PATH, toPath);
        sendBroadcast(intent);
    }

    /**
     * The three error senders share one action and differ only in extras. One sends a message plus
     * a path, the generic one sends an empty EXTRA_FILE, and the file one sends a path alone.
     */
    void broadcastErrorMessage(String toPath, String errorMessage) {
        Intent intent = new Intent();
        intent.setAction(broadcastError);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_ERROR_MESSAGE, errorMessage);
        intent.putExtra(EXTRA_FILE, toPath);
        sendBroadcast(intent);
    }

    void broadcastError() {
        Intent intent = new Intent();
        intent.setAction(broadcastError);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_FILE, "");
        sendBroadcast(intent);
    }
    void broadcastFileError(String toPath) {
        Intent intent = new Intent();
        intent.setAction(broadcastError);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_FILE, toPath);
        sendBroadcast(intent);
    }

    /**
     * The status travels as its name() string, and the source URI goes under EXTRA_FILE rather
     * than EXTRA_FROM_URI, unlike the download broadcasts.
     */
    void broadcastStatusChange(String fromUri, DownloadStatus status) {
        Intent intent = new Intent();
        intent.setAction(broadcastStatusChange);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILE, fromUri);
        sendBroadcast(intent);
    }

    void broadcastLoaded(String filename) {
        Intent intent = new Intent();
        intent.setAction(broadcastLoaded);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(intent);
    }
    void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(broadcastSaved);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(intent);
    }
    void broadcastCancelled(String filename) {
        Intent intent = new Intent();
        intent.setAction(broadcastCancelled);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_FILENAME, filename);
        sendBroadcast(intent);
    }
    //</editor-fold>
}
