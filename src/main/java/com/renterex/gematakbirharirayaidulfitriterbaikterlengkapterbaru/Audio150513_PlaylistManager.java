/*
 * Runs as a queued background service that loads a cached playlist from a file, expands a playlist
 * from string-array resources, or saves the current playlist, and reports each outcome as a
 * broadcast. onHandleIntent dispatches on the intent action to loadPlaylist, the expander builder
 * or savePlaylist. Each step records its progress through setStatus, which keeps the status both
 * in a field and in shared preferences so the static isLoading, isExpanding and isSaving helpers
 * can read it from other components. Results pass through the static loadedPlaylist: LOAD and
 * EXPAND replace it, EXPAND reads it as its source, and SAVE writes it out, so EXPAND and SAVE
 * need an earlier LOAD, EXPAND or setLoadedPlaylist. CANCEL is caught in onStartCommand before the
 * intent is queued, so it can flag work that is already running.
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

public class Audio150513_PlaylistManager extends IntentService {
	/**
	 * Shared by every instance of the service and kept while the process lives, so a playlist
	 * loaded by one run is the source for later EXPAND and SAVE requests.
	 */
	private static Playlist loadedPlaylist;
	/**
	 * Volatile because onStartCommand and onDestroy run on the main thread while onHandleIntent
	 * reads and replaces these fields on the worker thread.
	 */
	private volatile PlaylistStorage storage;
	private volatile PlaylistExpander expander;
	/**
	 * Mirror of the last value written by setStatus; the broadcasts read it for their STATUS
	 * extra.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by CANCEL and never cleared, so every LOAD or EXPAND that this instance handles
	 * afterwards ends as cancelled.
	 */
	private volatile boolean cancelled;
	
	public Audio150513_PlaylistManager() {
		super("Audio150513_PlaylistManager");
	}

	@Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A storage task is flagged cancelled unless the status is SAVING, so destroying the
        // service during a save leaves that save unflagged.
        if (status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning()))
        	storage.state = TaskState.CANCELLED;
        if (expander != null && (expander.isPending() || expander.isRunning()))
        	expander.cancel();
        super.onDestroy();        
    }

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME");
				// The default maximum age is one day (24 × 60 × 60 × 1000 ms); a value of 0 or
				// less turns off the age check in loadPlaylist.
				long maxAgeMillis = intent.getLongExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				// A null or empty name fails before any storage task is created.
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}
				Playlist playlist = loadPlaylist(filename, maxAgeMillis);
				// Checked after loading because CANCEL can arrive through onStartCommand while
				// loadPlaylist runs; any of the three flags turns the result, even a loaded
				// playlist, into CANCELLED_LOADING.
				if (cancelled || storage != null && storage.isCancelled() || expander != null && expander.isCancelled()) { // cancelled
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					return;					
				}
				if (playlist != null) {
					if (playlist != null) {
						Intent broadcast_intent = new Intent();
		    		    broadcast_intent.setAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.PLAYLIST_LOADED");
		    		    broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
		    		    // Stored before the broadcast is sent, so receivers that call
		    		    // getLoadedPlaylist find the new playlist.
		    		    loadedPlaylist = playlist;
		    			broadcast_intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME", filename);
		    			sendBroadcast(broadcast_intent);
					}
				}
				else {
					Intent broadcast_intent = new Intent();
	    		    broadcast_intent.setAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	    		    broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
	    			// The STATUS extra tells receivers why nothing loaded, for example STALE,
	    			// NOT_FOUND or ERROR_LOADING as set by loadPlaylist.
	    			broadcast_intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.STATUS", status.name());
	    			broadcast_intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME", filename);
	    			sendBroadcast(broadcast_intent);
				}
			}
			else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				// EXPAND needs a playlist already in loadedPlaylist; its id and title seed the
				// expander, and its settings are copied onto the result.
				Playlist source = getLoadedPlaylist();
				String playlistId = null;
				if (source != null)
					playlistId = source.getId();
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
					return;
				}
				// Each of the four resource ids must name a string array; a missing extra defaults
				// to 0, which names no resource.
				int filesResId = intent.getIntExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILES_RES_ID", 0);
				int titlesResId = intent.getIntExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TITLES_RES_ID", 0);
				int descriptionsResId = intent.getIntExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
				int trackTypesResId = intent.getIntExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
				String filename = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME");
				boolean saveAfterExpanding = false;
				// The save flag is skipped only for an empty filename; a null filename still reads
				// it, and savePlaylist then rejects the null name with ERROR_SAVING.
				if (!"".equals(filename)) {
					saveAfterExpanding = intent.getBooleanExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
				}
				Playlist playlist = null;
				// A CANCEL already seen by this instance stops the request before any resources
				// are read.
				if (cancelled) { // cancelled
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, source.getId());
					return;
				}
				else if (source != null) {
					Resources resources = getResources();
					if (resources != null) {
						expander = new PlaylistExpander(source.getId(), source.getTitle());
						if (expander != null) {
							String[] filesArray = resources.getStringArray(filesResId);
							String[] titlesArray = resources.getStringArray(titlesResId);
							String[] descriptionsArray = resources.getStringArray(descriptionsResId);
							String[] trackTypes = resources.getStringArray(trackTypesResId);
					        // The source playlist's title, repeat mode, play order and description
					        // are set first, then the four arrays go to expand before build
					        // returns the new playlist.
					        playlist = expander
					        	.setTitle(source.getTitle())
					        	.setRepeatMode(source.getRepeatMode())
					        	.setPlayOrder(source.getPlayOrder())
					        	.setDescription(source.getDescription())
					        	.expand(filesArray, titlesArray, descriptionsArray, trackTypes)
					        	.build();
						}					
					}
				}
				// A CANCEL during expansion calls expander.cancel, so the result is dropped here
				// even when build returned a playlist.
				if (expander != null && expander.isCancelled()) { // cancelled
					setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					broadcastError(null, playlistId);
					return;	
				}
				if (playlist != null) {
					setStatus(PlaylistStatus.EXPANDED);					
					if (playlist != null) {
						Intent broadcast_intent = new Intent();
		    		    broadcast_intent.setAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
		    		    broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
		    		    // The expanded playlist replaces the loaded one, so a later SAVE writes
		    		    // the expanded version.
		    		    loadedPlaylist = playlist;
		    			broadcast_intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
		    			sendBroadcast(broadcast_intent);						
					}
					// The save runs only after the EXPANDED broadcast, so receivers can use the
					// playlist before it reaches disk; savePlaylist sends its own SAVED or ERROR
					// broadcast.
					if (saveAfterExpanding)
						savePlaylist(playlist, filename);
				}
				else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			}
			else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				String filename = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME");
				// Saves whatever loadedPlaylist holds; if nothing has been loaded or expanded yet,
				// savePlaylist reports ERROR_SAVING.
				savePlaylist(loadedPlaylist, filename);
			}
			else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.action.CANCEL".equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String action = intent.getAction();
			// onStartCommand runs on the main thread before the intent is queued, so the flags set
			// here reach work already running in onHandleIntent; the CANCEL intent is still queued
			// and does nothing there.
			if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (storage != null)
					storage.state = TaskState.CANCELLED;
				if (expander != null)
					expander.cancel();
				stopSelf();
			}
		}		
		return super.onStartCommand(intent, flags, startId);
	}
	
    static boolean isLoading(ContextWrapper context) {
    	PlaylistStatus status = readStatus(context);
        // A request counts as loading while the status is LOADING or EXPANDING.
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    static boolean isExpanding(ContextWrapper context) {
    	return readStatus(context) == PlaylistStatus.EXPANDING;
    }    

    static boolean isSaving(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        // EXPANDING also counts as saving, matching the EXPAND path, which can end with a save.
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }
    
    /**
     * Reads the status from shared preferences rather than the field, so it works from any
     * component; with no stored value it returns UNKNOWN, and a stored name that matches no
     * PlaylistStatus constant makes valueOf throw.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences preferences = context.getSharedPreferences("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS"))
        	status = PlaylistStatus.valueOf((preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name())));
        return status;
    }
    
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences preferences = getSharedPreferences("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
            	editor.putString("STATUS", status.name());
            	// commit writes synchronously, so a readStatus call made right after setStatus
            	// sees the new value.
            	editor.commit();
            }
        }
    }
	
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;
        storage = new PlaylistStorage();
		if (storage == null)
			return playlist;
		try {
			// The time is taken before loading, so the age of the stored timestamp is measured
			// from the start of the request.
			long currentTimeMillis = System.currentTimeMillis();
			storage.load(this, filename);
			if (!storage.isCancelled() && !storage.isFailed()) {
				long elapsed = (currentTimeMillis - storage.timestamp);
				// Example: with the default one-day limit (86,400,000 ms), a file stamped
				// 90,000,000 ms ago is STALE, and so is a timestamp in the future (negative
				// elapsed); a stale file returns null, which leads to PLAYLIST_NOT_LOADED.
				if (maxAgeMillis > 0 && (elapsed < 0 || elapsed > maxAgeMillis))
					setStatus(PlaylistStatus.STALE);
				else {
					playlist = storage.createPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			}
		} catch (FileNotFoundException e) {
			// This catch must come before the IOException one, since FileNotFoundException is a
			// subclass of it; a missing file therefore reports NOT_FOUND rather than
			// ERROR_LOADING.
			setStatus(PlaylistStatus.NOT_FOUND);
		} catch (IOException e) {
			e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
		}		
		return playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist or a null or empty filename fails with ERROR_SAVING before the storage
		// field is replaced.
		if (playlist == null || (filename == null || "".equals(filename))) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
		setStatus(PlaylistStatus.SAVING);
		// Replaces the storage field, so onDestroy and CANCEL now act on this save task.
		storage = new PlaylistStorage(playlist);
		if (storage == null)
			return;
		try {
			storage.save(this, filename);
			setStatus(PlaylistStatus.SAVED);
			Intent broadcast_intent = new Intent();
		    broadcast_intent.setAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.PLAYLIST_SAVED");
		    broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
			broadcast_intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME", filename);
			sendBroadcast(broadcast_intent);
		}
		catch (IOException e) {
			e.printStackTrace();
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	private void broadcastError(String filename, String playlistId) {
		// tells receivers that a load, expand or save failed or was cancelled
		Intent broadcast_intent = new Intent();
	    broadcast_intent.setAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.ERROR");
	    broadcast_intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Reads the status field, so each caller sets the failing or cancelled status before
		// calling this.
		broadcast_intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			broadcast_intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME", filename);
		if (playlistId != null)
			broadcast_intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		sendBroadcast(broadcast_intent);		
	}
	
	static Playlist getLoadedPlaylist() {
	    return loadedPlaylist;
	}

	static void setLoadedPlaylist(Playlist playlist) {
	    Audio150513_PlaylistManager.loadedPlaylist = playlist;
	}

}
