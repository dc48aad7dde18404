/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome by broadcast. It also mirrors the current step as a PlaylistStatus in
 * shared preferences, so the static isLoading, isExpanding and isSaving checks can read it from
 * any ContextWrapper. A load reads a stored playlist through PlaylistStorage and rejects it when
 * too old; an expand rebuilds the static currentPlaylist from four string-array resources through
 * PlaylistExpander and may chain a save. A CANCEL request skips the queue in onStartCommand and
 * flags or cancels the running task, which the worker checks after loading and around expanding.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio150512_PlaylistManager extends IntentService {

	/**
	 * Shared preferences file that, in this code, holds only the status key below; setStatus
	 * writes it and readStatus reads it, so both must use the same name.
	 */
	static protected final String SHARED_PREFERENCES_FILE = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager";
	static protected final String SHARED_PREFERENCE_KEY_STATUS = "STATUS";
	
	/**
	 * Actions this service accepts: LOAD, EXPAND and SAVE are queued for onHandleIntent, while
	 * CANCEL is acted on in onStartCommand as soon as it arrives.
	 */
	static public final String ACTION_LOAD = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.action.LOAD";
	static public final String ACTION_EXPAND = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.action.EXPAND";
	static public final String ACTION_SAVE = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.action.SAVE";
	static public final String ACTION_CANCEL = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.action.CANCEL";
	
	// Extras
    static public final String EXTRA_FILENAME = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME";
    static public final String EXTRA_MAX_AGE_MILLISECS = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static public final String EXTRA_SAVE_AFTER_EXPANDING = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    static public final String EXTRA_FILES_RES_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILES_RES_ID";
    static public final String EXTRA_TITLES_RES_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TITLES_RES_ID";
    static public final String EXTRA_DESCRIPTIONS_RES_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static public final String EXTRA_TRACK_TYPES_RES_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    
    static public final String EXTRA_PLAYLIST_ID = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.PLAYLIST_ID";
    static public final String EXTRA_STATUS = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.STATUS";
    
    /**
     * Outcomes go out through sendBroadcast with CATEGORY_DEFAULT; ERROR and NOT_LOADED carry
     * EXTRA_STATUS, and filename or playlist id extras are added when known.
     */
    static public final String BROADCAST_ERROR = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.ERROR";
    static public final String BROADCAST_PLAYLIST_LOADED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static public final String BROADCAST_PLAYLIST_NOT_LOADED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    static public final String BROADCAST_PLAYLIST_EXPANDED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    static public final String BROADCAST_PLAYLIST_SAVED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_SAVED";
	
    /**
     * Set on the main thread by a CANCEL and read on the worker thread, hence volatile; once set
     * it stays set for the life of this service instance.
     */
    private volatile boolean cancelled;
    
    /**
     * The task currently or last used by the worker; volatile because onStartCommand and onDestroy
     * reach into it from the main thread to cancel it.
     */
    volatile private PlaylistStorage playlistStore;
    volatile private PlaylistExpander expander;

    /**
     * Last status written by setStatus; broadcastError and the not-loaded broadcast copy it into
     * their intents, and onDestroy reads it to avoid cancelling a save.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    /**
     * Playlist shared across the process: a successful load or expand stores it here before
     * broadcasting, and EXPAND and SAVE read it as their input.
     */
    private static Playlist currentPlaylist;
    
    /**
     * The name given to the superclass labels the worker thread that runs onHandleIntent.
     */
    public Audio150512_PlaylistManager() {
        super("Audio150512_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
      	return Audio150512_PlaylistManager.currentPlaylist;
    }
    
    /**
     * Returns the stored playlist only when loading succeeds and it is fresh enough, else null;
     * the status it sets tells the caller why.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillisecs) {
		Playlist playlist = null;
		playlistStore = new PlaylistStorage();
		if (playlistStore != null) {
			try {
				// now is taken before loading, so the time spent reading the file does not add to
				// the age.
				long now = System.currentTimeMillis();
				// A load that ends cancelled or failed without throwing leaves the status
				// unchanged and yields null.
				playlistStore.load(this, fileName);

				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					long age = now - playlistStore.timestamp;
					// A max age of zero or less turns the check off. Otherwise a negative age
					// (timestamp in the future) or one above the limit is stale: with the one-day
					// default 86400000 and a timestamp two days old, age is 172800000, so the
					// status becomes STALE and null is returned.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					}
					else {
						playlist = playlistStore.createPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			}
			catch (FileNotFoundException e) {
				// FileNotFoundException is caught first so a missing file is reported as
				// NOT_FOUND; the broader IOException branch covers every other read error.
				setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
    
    /**
     * Reads the status most recently committed by setStatus, returning UNKNOWN when none is
     * stored. The stored string must be a PlaylistStatus name, as setStatus writes, or valueOf
     * throws.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_FILE, 0);
		if (prefs != null) {
			if (prefs.contains(SHARED_PREFERENCE_KEY_STATUS)) {
				status = PlaylistStatus.valueOf(prefs.getString(SHARED_PREFERENCE_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
    }
    
    static void setCurrentPlaylist(Playlist playlist) {
    	Audio150512_PlaylistManager.currentPlaylist = playlist;
    }
    
    /**
     * Every path that does not reach the return (a null playlist, a null or empty filename, or an
     * IOException) ends in ERROR_SAVING and an error broadcast carrying the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
		
			playlistStore = new PlaylistStorage(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent intent = new Intent();
			        intent.setAction(BROADCAST_PLAYLIST_SAVED);
			        intent.addCategory(Intent.CATEGORY_DEFAULT);
			        intent.putExtra(EXTRA_FILENAME, filename);
			        sendBroadcast(intent);
					return;
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The status is set before broadcastError because that method copies the current status
		// into the intent.
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
    }
    
    /**
     * Keeps the field and the shared preference in step; commit writes synchronously, so a
     * readStatus made after this returns sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
    	this.status = status;
		SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCES_FILE, 0);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(SHARED_PREFERENCE_KEY_STATUS, status.name());
				editor.commit();
			}
		}
    }
    
    /**
     * Extras for a null filename or playlist id are left out, so receivers must treat them as
     * optional.
     */
    private void broadcastError(String fileName, String playlistId) {
		Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
        	intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
        	intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }
    
    /**
     * isLoading and isSaving below also count EXPANDING, so each of them is true during an expand.
     */
    static boolean isExpanding(ContextWrapper context) {
    	return (readStatus(context) == PlaylistStatus.EXPANDING);
    }
    
    static boolean isLoading(ContextWrapper context) {
    	PlaylistStatus status = readStatus(context);
    	return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSaving(ContextWrapper context) {
    	PlaylistStatus status = readStatus(context);
    	return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    }
    
    @Override
    public void onDestroy() {
    	// Note: don't cancel a PlaylistStorage while the service is saving
    	if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
    		// Only the task state is set here; the worker sees it through isCancelled once the
    		// load returns.
    		playlistStore.state = TaskState.CANCELLED;
    	}
    	// An expander that has already finished is left alone; only a pending or running one is
    	// cancelled.
    	if (expander != null && (expander.isPending() || expander.isRunning())) {
    		expander.cancel();
    	}

    	super.onDestroy();
    }

    /**
     * onHandleIntent only handles 1 intent at a time and will be called
     * in series. So it is safe not to allow for concurrent incoming intent.
     * The CANCEL intent is handled in onStartCommand.
     * 
     * @param intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    	
        if (intent != null) {
        	
            final String action = intent.getAction();
            // LOADING is published first, so isLoading is true for the whole time the file is
            // read.
            if (ACTION_LOAD.equals(action)) {
            	setStatus(PlaylistStatus.LOADING);
            	
                final String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Defaults to one day
                long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);

    			// A missing or empty filename is reported as ERROR_LOADING without touching
    			// storage, and the error intent then has no filename extra.
    			if (fileName == null || "".equals(fileName)) {
            		setStatus(PlaylistStatus.ERROR_LOADING);
            		broadcastError(fileName, null);
            	}
                else {
    	        	Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
    				// Cancellation is checked first, so a playlist that did load is still dropped
    				// if a CANCEL arrived meanwhile.
    				if (cancelled || (playlistStore != null && playlistStore.isCancelled()) || (expander != null && expander.isCancelled())) {
	            		setStatus(PlaylistStatus.CANCELLED_LOADING);
	            		broadcastError(fileName, null);
    				}
    				else if (playlist != null) {
    					if (playlist != null) {
	    					Intent loadedIntent = new Intent();
	    					loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
	    	                loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    	                // currentPlaylist is set before sending, so a receiver calling
	    	                // getCurrentPlaylist sees the new playlist.
	    	                Audio150512_PlaylistManager.currentPlaylist = playlist;
	    	                loadedIntent.putExtra(EXTRA_FILENAME, fileName);
	    	                sendBroadcast(loadedIntent);
    					}
    				}
    				else {
    					// A null playlist without cancellation leaves status at STALE, NOT_FOUND,
    					// ERROR_LOADING, or LOADING after a storage load that failed without
    					// throwing; the status extra tells which.
    					Intent notLoadedIntent = new Intent();
    					notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
    	                notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
    	                notLoadedIntent.putExtra(EXTRA_STATUS, status.name());
    	                notLoadedIntent.putExtra(EXTRA_FILENAME, fileName);
    	                sendBroadcast(notLoadedIntent);
    				}
	        	}
            }
            else if (ACTION_EXPAND.equals(action)) {
            	
            	setStatus(PlaylistStatus.EXPANDING);
            	
            	Playlist playlist = Audio150512_PlaylistManager.currentPlaylist;
            	
            	if (playlist == null) {
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
            		broadcastError(null, null);
            	}
            	else {
            		String playlistId = playlist.getId();
	                // Each id must name a string-array resource; with the default 0,
	                // getStringArray throws Resources.NotFoundException.
	                int fileResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
	                int titleResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
	                int descriptionResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
	                int trackTypeResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
	                String fileName = intent.getStringExtra(EXTRA_FILENAME);
	                
	    			boolean saveAfterExpand = false;
	    			// Saving after expansion is allowed unless the filename is empty; a null
	    			// filename still reads the flag, and savePlaylist then reports ERROR_SAVING.
	    			if (!"".equals(fileName)) {
	    				saveAfterExpand = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
	    			}
	    			
	    			if (cancelled) {
	            		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	            		broadcastError(null, playlist.getId());
	    				playlist = null;
	    				// Reported here once; the checks below would report it again as an error.
	    				return;
	    			}
	    			else if (playlist != null) {
		    			Resources res = getResources();
		    			if (res != null) {
			    			expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
			    			if (expander != null) {
				    			String[] files = res.getStringArray(fileResourceId);
				    			String[] titles = res.getStringArray(titleResourceId);
				    			String[] descriptions = res.getStringArray(descriptionResourceId);
				    			String[] trackTypes = res.getStringArray(trackTypeResourceId);
			
				    			// The new playlist takes its description, play order, repeat mode
				    			// and artwork from the old one, and expand is handed the four
				    			// resource arrays before build returns the result.
				    			playlist = expander.setDescription(playlist.getDescription())
			    						.setPlayOrder(playlist.getPlayOrder())
			                			.setRepeatMode(playlist.getRepeatMode())
			                			.setArtwork(playlist.getArtwork())
			    						// Do the actual expand
			    						.expand(files, titles, descriptions, trackTypes)
			    						.build();
			    			}
			    			else {
			    				playlist = null;
			    			}
		    			}
		    			else {
		    				playlist = null;
		    			}
	    			}
	    			
	    			// A cancel during expansion wins over a built playlist, which is then
	    			// discarded.
	    			if (expander != null && expander.isCancelled()) {
	            		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
	            		broadcastError(null, playlistId);
	    			}
	    			else if (playlist != null) {
	            		setStatus(PlaylistStatus.EXPANDED);
	    				if (playlist != null) {
	    					Intent expandedIntent = new Intent();
	    					expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
	    	                expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
	    	                Audio150512_PlaylistManager.currentPlaylist = playlist;
	    	                expandedIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
	    	                sendBroadcast(expandedIntent);
	    				}
	                    
	        			// The save runs on this worker right after the expanded broadcast, using
	        			// the filename from the EXPAND intent.
	        			if (saveAfterExpand) {
	        				savePlaylist(playlist, fileName);
	        			}
	    			}
	    			else {
	            		setStatus(PlaylistStatus.ERROR_EXPANDING);
	    				broadcastError(null, playlistId);
	    			}
            	}
    			
            }
            else if (ACTION_SAVE.equals(action)) {
            	
            	// SAVE writes whatever currentPlaylist holds; if nothing has been loaded or
            	// expanded, savePlaylist reports ERROR_SAVING.
            	setStatus(PlaylistStatus.SAVING);
            	
            	savePlaylist(Audio150512_PlaylistManager.currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
        	}
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	if (intent != null) {
    		final String action = intent.getAction();
    		// CANCEL is handled here because onStartCommand runs on the main thread as each intent
    		// arrives, while onHandleIntent would only see it after the running request finished.
    		if (ACTION_CANCEL.equals(action)) {
    			cancelled = true;
    			if (playlistStore != null) {
    				playlistStore.state = TaskState.CANCELLED;
    			}
    			if (expander != null) {
    				expander.cancel();
    			}
    			// stopSelf ends the service, and its onDestroy cancels any task still pending or
    			// running.
    			stopSelf();
    		}
    	}
    	// The CANCEL intent is still passed to the superclass and queued; its branch in
    	// onHandleIntent does nothing.
    	return super.onStartCommand(intent, flags, startId);
    }
}
