/*
 * Runs playlist jobs one intent at a time on a background worker: loading a saved playlist from a
 * file, expanding the current playlist with tracks from string-array resources, saving it, and
 * cancelling. Each job records its progress as a PlaylistStatus in a volatile field and in private
 * shared preferences, so other components can poll it through readStatus and the is…Expanding
 * helpers. It announces the outcome with a broadcast carrying a filename, playlist id or status
 * name. Expand and save work on a static playlist left by the last successful load or expand.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService queues start intents and passes each to onHandleIntent on one worker thread in
 * turn, so a load, expand and save requested back to back run in that order and never overlap.
 */
public class Audio150514_PlaylistManager extends IntentService {
    public static final String PREFS_NAME = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager";
    public static final String PREFS_STATUS = "STATUS";
    public static final String BROADCAST_ERROR = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_SAVED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_LOADED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_NOT_LOADED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_EXPANDED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_LOAD = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.action.CANCEL";
    public static final String EXTRA_STATUS = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.STATUS";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int, so the int product does not
     * overflow before widening to long.
     */
    public static final long DEFAULT_MAX_AGE_MILLISECS = 24 * 60 * 60 * 1000; // 24 Hrs
    private static final String EXTRA_FILENAME = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Static, so every caller in the process sees the same playlist through getPlaylist and
     * setPlaylist; it stays null until a load or expand succeeds.
     */
    private static Playlist currentPlaylist = null;
    /**
     * These fields are volatile because the worker thread writes them and onStartCommand and
     * onDestroy read them on the main thread.
     */
    private volatile PlaylistStorage storage;
    private volatile PlaylistExpander expander;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile boolean cancelled;

    public Audio150514_PlaylistManager() {
        super("Audio150514_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns a playlist only when storage loaded without being cancelled or failing and the
     * stored timestamp is within maxAgeMilliSecs. If storage reports cancelled or failed, null is
     * returned and the status stays LOADING. A maxAgeMilliSecs of zero or less turns the age check
     * off.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSecs) {
        Playlist playlist = null;

        long currentDateTime = 0;
        long storedDateTime = 0;
        long age = 0;
        // The new storage is kept in the field so onStartCommand and onDestroy can mark it
        // cancelled while load runs.
        storage = new PlaylistStorage();
        if (storage != null) {
            try {
                currentDateTime = System.currentTimeMillis();
                storage.load(this, filename);
                if (! storage.isCancelled() && ! storage.isFailed()) {
                    storedDateTime = storage.timestamp;
                    age = currentDateTime - storedDateTime;
                    // A negative age means the stored timestamp is later than now, which also
                    // counts as stale. Example: max 86,400,000, stored 1,000, now 90,000,000 gives
                    // age 89,999,000, which is over the max, so STALE and null.
                    if (maxAgeMilliSecs > 0 && (age < 0 || age > maxAgeMilliSecs)) {
                        setStatus(PlaylistStatus.STALE);
                        playlist = null;
                    } else {
                        playlist = storage.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
                playlist = null;
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
                playlist = null;
            }
        }

        return playlist;
    }

    /**
     * Reads from shared preferences rather than the field, so it works without a running service
     * instance. valueOf throws IllegalArgumentException for a string that names no constant;
     * setStatus stores only name() values, so those round-trip.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains(PREFS_STATUS)) {
            status = PlaylistStatus.valueOf(sharedPreferences.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * A null playlist, or a null or empty filename, skips straight to the error tail. A successful
     * save returns early, so the tail runs only on a rejected argument or an IOException.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && ! "".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Stored in the field so onDestroy can see a save in progress and leave it alone.
            storage = new PlaylistStorage(playlist);
            if (storage == null) {return;}

            try {
                storage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction(BROADCAST_SAVED);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(intent);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Catch most errors here.
        setStatus(PlaylistStatus.ERROR_SAVING);
        // filename may be null here; broadcastError then leaves the extra out.
        broadcastError(filename, null);
    }

    /**
     * The field is set first because broadcastError reads it for EXTRA_STATUS. commit writes
     * synchronously, so a receiver that calls readStatus after the next broadcast sees this
     * status.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        if (sharedPreferences != null && (editor = sharedPreferences.edit()) != null) {
            editor.putString(PREFS_STATUS, status.name());
            editor.commit();
        }
    }

    /**
     * EXTRA_STATUS always holds the current status name; filename and playlist id are added only
     * when non-null.
     */
    private void broadcastError(final String filename, final String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * These helpers compare the persisted status, so they reflect whatever step the most recent
     * job reached, in any process component.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A storage that is pending or running is marked cancelled unless the status is SAVING, so a
     * save in progress is not cut off; a pending or running expander is always cancelled.
     */
    @Override
    public void onDestroy() {
        if (status != PlaylistStatus.SAVING && storage != null &&
            (storage.isPending() || storage.isRunning())) {
            storage.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // LOADING is persisted before the filename check, so pollers see the job as started
            // even when it fails at once.
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is checked after the load and wins over any result, so a
                    // playlist read just before a cancel is not published.
                    if (cancelled || (storage != null && storage.isCancelled()) ||
                        (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (playlist == null) {
                        Intent notLoadedIntent = new Intent();
                        notLoadedIntent.setAction(BROADCAST_NOT_LOADED);
                        notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
                        notLoadedIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(notLoadedIntent);
                    } else if (playlist != null) {
                        Intent loadedIntent = new Intent();
                        loadedIntent.setAction(BROADCAST_LOADED);
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The playlist is published before the broadcast so a receiver calling
                        // getPlaylist gets the new one.
                        setPlaylist(playlist);
                        loadedIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(loadedIntent);
                    }
                }

            } else if (ACTION_EXPAND.equals(action)) {
                // Expand Playlist. If Playlist is not loaded - broadcast an error.
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion starts from the shared static playlist, which must already have been
                // loaded or expanded.
                final Playlist srcPlaylist = getPlaylist();
                if (srcPlaylist != null) {
                    final String playlistId = srcPlaylist.getId();
                    // A resource id absent from the intent defaults to 0.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    Playlist destPlaylist = null;

                    final String expandedPlaylistfilename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean saveAfterExpanding = false;
                    // getStringExtra returns null when the extra is absent; "".equals(null) is
                    // false, so a null filename can still enable saving, and savePlaylist then
                    // reports ERROR_SAVING.
                    if (! "".equals(expandedPlaylistfilename)) {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    // A cancel that arrived before this point stops the job before any resources
                    // are read.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, srcPlaylist.getId());
                        // Reported here once; the checks below would report it again as an error.
                        return;
                    } else if (srcPlaylist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new PlaylistExpander(srcPlaylist.getId(), srcPlaylist.getTitle());
                            if (expander != null) {
                                String[] filesArray = resources.getStringArray(filesResId);
                                String[] titlesArray = resources.getStringArray(titlesResId);
                                String[] descriptionsArray = resources.getStringArray(descriptionsResId);
                                String[] trackTypesArray = resources.getStringArray(trackTypesResId);
                                // The builder copies description, author, existing tracks and
                                // category from the source, adds the four resource arrays through
                                // expand, and build gives the new playlist.
                                destPlaylist = expander.
                                        setDescription(srcPlaylist.getDescription()).setAuthor(srcPlaylist.getAuthor()).addTracks(srcPlaylist.getTracks()).
                                        setCategory(srcPlaylist.getCategory()).
                                        expand(filesArray, titlesArray, descriptionsArray,
                                                trackTypesArray).
                                        build();
                            }
                        }
                    }

                    // A cancelled expander wins over its result, so a cancelled job reports
                    // CANCELLED_EXPANDING rather than ERROR_EXPANDING.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (destPlaylist == null) {  // Custom playlist expansion failed.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        // Expanded playlist.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (destPlaylist != null) {
                            Intent expandedIntent = new Intent();
                            expandedIntent.setAction(BROADCAST_EXPANDED);
                            expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaces the shared playlist before broadcasting, so later expand or
                            // save requests act on the expanded version.
                            setPlaylist(destPlaylist);
                            expandedIntent.putExtra(EXTRA_PLAYLIST_ID, destPlaylist.getId());
                            sendBroadcast(expandedIntent);
                        }

                        // Save expanded playlist.
                        if (saveAfterExpanding) {
                            // Saving runs inside the same intent, so the status moves from
                            // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                            savePlaylist(destPlaylist, expandedPlaylistfilename);
                        }
                    }
                } else {
                    // No source playlist to expand; neither filename nor playlist id is known, so
                    // the error broadcast carries only the status.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Save Playlist.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = getPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean cancelledCmd = false;
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                cancelledCmd = true;
                // Marks the load or save storage and the expander cancelled; the worker checks
                // these after its steps and reports a cancelled status.
                if (storage != null) {storage.state = TaskState.CANCELLED;}
                if (expander != null) {expander.cancel();}

                // Optionally stop self.
                if (cancelledCmd) {
                    // stopSelf with no start id asks the service to stop whatever requests are
                    // queued, which leads to onDestroy.
                    stopSelf();
                }
            }
        }
        // The cancel intent is still passed on, so it is queued and reaches onHandleIntent, where
        // ACTION_CANCEL does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
}
