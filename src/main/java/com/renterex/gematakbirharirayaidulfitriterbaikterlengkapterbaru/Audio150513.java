/*
 * Shows a playlist of audio tracks as a list, with play, pause, previous and next buttons, a seek
 * bar, shuffle and repeat indicators, context-menu actions per track, and track info dialogs. From
 * onStart to onStop the activity is bound to AudioService for playback and to AudioCacheService
 * for cached copies, and it listens for broadcasts from the player, ringtone, playlist-manager and
 * cache services. An expandable playlist is loaded, expanded and saved through
 * Audio150513_PlaylistManager intents whose results come back as broadcasts; otherwise the
 * playlist is built directly from resource arrays. Shuffle and repeat choices persist in shared
 * preferences, and instance state carries track info and spinner flags across recreation. Track
 * info is fetched in the background while a wait dialog shows, then displayed in a second dialog.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

/**
 * Implements View.OnClickListener so onCreate can register this activity as the single click
 * handler for the control buttons and indicator boxes; onClick dispatches on the view id.
 */
public class Audio150513 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Starting value for the ringtone, notification, alarm and share flags declared further down;
	 * their field initializers copy it when each instance is constructed.
	 */
	private static boolean enabledByDefault = true; 
	
	/**
	 * Shared by all instances; onCreate asks it for the action bar options of the "list" layout.
	 */
	private static ActionBarTheme themeHelper = new ActionBarTheme();
	/**
	 * -1 means not yet resolved; onCreate fills it once from ActionBarHelper.getThemeId, and the
	 * share text uses it to get the theme name as a fallback.
	 */
	int themeIndex = -1;
	
	private static final StreamType STREAM_TYPE_DEFAULT = StreamType.STREAM;
	/**
	 * Starts as STREAM and is overwritten in onStart from PodcastPreferences.getPlayerType on each
	 * start.
	 */
	private StreamType streamType = STREAM_TYPE_DEFAULT;
    /**
     * The activity's own playlist; null until built or loaded, and replaced by the service's list
     * object when the service connects with a matching list.
     */
    Playlist playlist;
    /**
     * One Toast is reused by showToast so a new message replaces the text of the shown one instead
     * of queueing another toast.
     */
    private Toast toast = null;

    private AudioCacheStore cacheStore;

    private static final String LAST_BAD_7_HTML_KEY = "LastBad7Html";
    /**
     * Compared against a live item's URI in isNewBadHtml: when they are equal the server status
     * fetch is skipped and empty playback info is posted. Saved and restored with instance state.
     */
    volatile String lastBadHtml;
    /**
     * Last text passed to setTrackTitle; it is saved with instance state so onCreate can put the
     * title back.
     */
    String statusText;
    
    /**
     * Play and pause buttons are looked up lazily; updatePlayPauseButtons keeps exactly one of
     * them visible.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Looked up again on every updateSeekBar call and set to null in onStop, so it never outlives
     * the view of one start.
     */
    SeekBar seekBar;
    
    /**
     * Set when AudioServiceConnection connects and cleared in onDestroy; null before binding
     * completes, which is why nearly every caller tests it first.
     */
    AudioService audioService;

	/**
	 * Bound cache service, set by CacheServiceConnection; when it is null, download and delete
	 * requests fall back to startService intents.
	 */
	AudioCacheService cacheService;

	boolean cacheServiceBound;
	
	private static final String SHOWN_TRACK_INFO_KEY = "ShowingTrackInfo";
    /**
     * Set by TrackInfoCallback just before the info dialog is shown; onPrepareDialog only fills
     * the dialog while it is true, and it is saved with instance state.
     */
    boolean showingTrackInfo;
    
    /**
     * Inflated in onCreateDialog and kept so onPrepareDialog and onSaveInstanceState can reach the
     * dialog's views.
     */
    private View trackInfoView;
	
	private TextView trackTitleView;
	
	private TextView totalTimeView;
	
	TextView currentTimeView;
	
	/**
	 * Decides whether the playlist goes through Audio150513_PlaylistManager (load, expand, save)
	 * or is built in place; it also gates the work in onRestart and onStop.
	 */
	private boolean playlistExpandable;
	
	private static final String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";
	private static final String TRACK_INFO_TITLE_KEY = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM_KEY = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST_KEY = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR_KEY = "TrackInfoYear";
	private static final String TRACK_INFO_SHOUTCAST_KEY = "TrackInfoShoutcast";
	private static final String TRACK_INFO_DESCRIPTION_KEY = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLL_Y_KEY = "TrackInfoScrollY";
    /**
     * The loader currently fetching track info; cancelled in onDestroy and cleared when a result
     * is delivered.
     */
    TrackInfoTask trackInfoTask;
	/**
	 * Scroll offset of the info dialog's scroll view; captured in onSaveInstanceState, restored
	 * from state in onCreate, and reset to 0 when new info arrives.
	 */
	int trackInfoScrollY;
    /**
     * Texts shown in the info dialog; for artist, album, year, server status and description, an
     * empty or null value hides that section.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * Item whose info is being fetched; saved as a Parcelable so a recreated activity knows a
     * fetch was under way and loads the playlist with a max age of 0.
     */
    AudioItem pendingTrackItem;
	
    private final static String START_PROGRESS_WHEN_ACTION_READY_KEY = "StartProgressWhenActionReady";
    private final static String NEED_REFRESH_ACTION_KEY = "NeedRefreshAction";
    private final static String PLAYLIST_IS_EXPANDABLE_KEY = "PlaylistIsExpandable";
    private static final String STATUS_TEXT_KEY = "StatusText";
	/**
	 * Whether the options menu keeps the refresh item; true only for an expandable playlist.
	 */
	private boolean needRefresh;
    /**
     * Null until onCreateOptionsMenu finds the refresh item, and null again when that item is
     * removed.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a spinner request made before the refresh item existed; onCreateOptionsMenu honours
     * it once the item is found.
     */
    private boolean progressWhenReady;
    
	private ImageView backgroundImage;
	
    /**
     * serviceBound is true once connected; serviceBinding is true from bindService until onStop.
     * Either one stops onStart from binding a second time.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
	/**
	 * Created with the activity, so runnables posted through it run on the activity's thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Runs BlinkRunnable; startBlinking starts it when the service is paused, and stopBlinking
	 * stops it.
	 */
	ProgressTimer progressTimer = new ProgressTimer(new BlinkRunnable(this));
	
	/**
	 * Posted on the seek bar with a 1000 ms delay from updateSeekBar while the service is playing.
	 */
	Runnable seekUpdater = new ProgressUpdateRunnable(this);
	
	boolean blinkVisible = false;

	/**
	 * Dialog ids used with showDialog; the wait dialog's preparation starts the fetch whose result
	 * opens the info dialog.
	 */
	public final static int DIALOG_TRACK_INFO = 2;
	public final static int DIALOG_TRACK_INFO_WAIT = 3;

	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}
	
	/**
	 * Builds "title (artist, album, year)", dropping missing parts and the parentheses when none
	 * are present, then appends the URI when the item asks to share it. Example: title "Song",
	 * artist "A", no album, year "2010" gives "Song (A, 2010)". Without a title the URI alone is
	 * used, and a null item gives an empty string; the result is always wrapped in the
	 * listening_to format string.
	 */
	private String buildNowPlayingText(AudioItem item) {
		String now;
		if (item != null) {
			now = item.getTitle();
			if ((now != null) && (now.length() > 0)) {
    			String artist = item.getArtist();
    			String album = item.getAlbum();
    			String year = item.getYear();
    			boolean hasArtist = ((artist != null) && (artist.length() > 0));
    			boolean hasAlbum = ((album != null) && (album.length() > 0));
    			boolean hasYear = ((year != null) && (year.length() > 0));
    			// Parentheses are written only if at least one of artist, album or year is
    			// non-empty.
    			if (hasArtist || hasAlbum || hasYear) {
        			now += " (";
        			if (hasArtist) {
        				now += artist;
        				if (hasAlbum) {
        					now += ", " + album;
        				}
        				if (hasYear) {
        					now += ", " + year;
        				}
        			} else if (hasAlbum) {
    					now += album;
        				if (hasYear) {
        					now += ", " + year;
        				}
        			} else if (hasYear) {
    					now += year;
        			}
        			now += ")";
    			}
				// The shared URI goes after the closing parenthesis, separated by one space.
				if (item.shouldShareUri()) {
					if (now.length() > 0) {
						now += " ";
					}
					now += item.getUri();
				}
			} else {
				// Without a title the URI stands in for the whole text; the share-URI flag is not
				// consulted on this path.
				String uri = item.getUri();
				if ((uri != null) && (uri.length() > 0)) {
					now = item.getUri();
				} else {
					now = "";
				}
			}
		} else {
			now = "";
		}
		return getString(R.string.listening_to, now);
	}

	/**
	 * Checks, in order: external storage mounted, a playlist, a valid index, a non-live item, and
	 * phone service for ringtones; any failure shows a long toast. On success it hands the item,
	 * playlist folder and tone type to SetRingtoneService; the outcome comes back as the
	 * RINGTONE_SET or ERROR broadcast that ringtoneReceiver listens for.
	 */
	private void setAsSound(int itemIndex, int toneType) {
		String sdCardState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdCardState)) {
			Toast.makeText(this, 
   				getString(R.string.unable_to_set_no_external_storage,
   						getTypeLabel(toneType)), 
						Toast.LENGTH_LONG).show();
		} else {
	    	if (playlist != null) {
	    		AudioItem audioItem = null;
	    		if (playlist.isValidIndex(itemIndex)) {
	    			audioItem = playlist.getItem(itemIndex);
	    		}
    			if (audioItem != null) {
	    			// Live items are rejected because a stream has no fixed file to set as a
	    			// sound.
	    			if (audioItem.getType().isLive()) {
	    	   			Toast.makeText(this, 
	    	   				getString(R.string.unable_to_set_live_stream,
	    	   						getTypeLabel(toneType)), 
	    	   							Toast.LENGTH_LONG).show();
	    			} else {
		    			// Only the ringtone type needs telephony; notification and alarm sounds
		    			// are allowed on devices without phone service.
		    			if ((hasPhoneService()) || (toneType != RingtoneManager.TYPE_RINGTONE)) {
		    				Intent settingIntent = new Intent(this, SetRingtoneService.class);
		    				settingIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.AUDIO_ITEM", audioItem);
		    				settingIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		    				settingIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.RINGTONE_TYPE", toneType);
		    				startService(settingIntent);
		    			} else {
		    	   			Toast.makeText(this, 
		    	   				R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
		    			}
	    			}
	    		} else {
		   			Toast.makeText(this, 
		   					R.string.error_could_not_get_selected_item,
		   					Toast.LENGTH_LONG).show();
	    		}
	    	} else {
	   			Toast.makeText(this, 
	   					R.string.error_no_playlist,
	   					Toast.LENGTH_LONG).show();
	    	}
		}
	}
	
	/**
	 * Asks Audio150513_PlaylistManager to load the playlist JSON file, accepting a saved copy no
	 * older than maxAge milliseconds; onCreate passes 86400000 (24 hours) or 0, and onRestart
	 * passes 60*60*24*1000, the same 24 hours. The result arrives as a PLAYLIST_LOADED or
	 * PLAYLIST_NOT_LOADED broadcast.
	 */
	private void loadPlaylist(long maxAge) {
		Intent loadIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.action.LOAD",
				null, this, Audio150513_PlaylistManager.class);
		loadIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME",
				"Audio150513_playlist.json");
		loadIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAge);
		startService(loadIntent);
	}
	
	/**
	 * List scroll state captured in onSaveInstanceState, read back in onRestoreInstanceState and
	 * applied once in onResume, then dropped.
	 */
	private Parcelable listState;
	
	/**
	 * Set in onRetainNonConfigurationInstance when the activity is recreated for a configuration
	 * change, and cleared in the following onPause.
	 */
	private boolean configChanging;
	
	/**
	 * Added to adapter positions to turn them into playlist indices in the click and context-menu
	 * handlers; e.g. position 2 with offset 0 is playlist index 2.
	 */
	private int listOffset;
	
	/**
	 * Creates the PlaylistAdapter on first use, otherwise points the existing one at the current
	 * playlist, then scrolls to the position savePlayerState stored (defaulting to row 0, offset
	 * 0). When needsListUpdate is set and both playlist and service exist, it may start track 0,
	 * then clears the flag.
	 */
	private void updateListAdapter(ListView lv) {
		if (lv != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio150513));
			} else {
				PlaylistAdapter listAdapter = (PlaylistAdapter) getListAdapter();
				if (listAdapter != null) {
					listAdapter.setPlaylist(playlist);
				}
			}
			// getPreferences is the activity's private file, separate from the shared
			// AudioActivity file that holds the shuffle and repeat modes.
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null) {
				int index = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			if (needsListUpdate && (playlist != null) && (audioService != null)) {
				boolean isServicePlaylist = playlist.isSameAs(audioService.getPlaylist());
				// && binds tighter than ||, so track 0 starts when the service is stopped, or when
				// it is paused and playing a different list.
				if (audioService.isStopped() || audioService.isPaused() && !isServicePlaylist) {
					playTrackAt(0);
				}
				// Cleared whether or not a track was started, so the flag acts at most once.
				needsListUpdate = false;
			}
		}
	}

	/**
	 * Static wrapper so callers holding only an activity reference can reach the private
	 * updateListAdapter.
	 */
	static void refreshList(Audio150513 activity, ListView lv) {
		activity.updateListAdapter(lv);
	}

	// Fills the track info fields from the item and, for streams, from the server status
	static void setTrackInfo(Audio150513 activity, AudioItem item, PlaybackInfo info) {
		// PlaybackInfo.empty() is compared by identity, so only that instance (or null) takes the
		// plain-title branch. With song info, title "Station" and song "Tune" give "Station", a
		// blank line, then "Tune".
		if ((info != null) && (info != PlaybackInfo.empty())) {
			String lineSeparator = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0) {
				activity.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
			} else {
				activity.trackInfoTitle = item.getTitle();
			}
			// Five lines: online or offline from a non-zero server status, current and unique
			// listeners, peak, maximum, and bitrate.
			activity.trackInfoShoutcast = new StringBuilder()
					.append(info.getServerStatus() != 0
							? activity.getString(R.string.metadata_status_online)
							: activity.getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(activity.getString(R.string.metadata_current_listeners,
							Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
					.append(lineSeparator)
					.append(activity.getString(R.string.metadata_peak_listeners,
							Integer.valueOf(info.getPeakListeners())))
					.append(lineSeparator)
					.append(activity.getString(R.string.metadata_max_listeners,
							Integer.valueOf(info.getMaxListeners())))
					.append(lineSeparator)
					.append(activity.getString(R.string.metadata_bitrate,
							Integer.valueOf(info.getBitrate())))
					.toString();
		} else {
			activity.trackInfoTitle = item.getTitle();
			activity.trackInfoShoutcast = "";
		}
		// Artist, album and year are always emptied on this path, so their dialog sections stay
		// hidden for this result.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoDescription = item.getDescription();
	}

	/**
	 * Clears the task and pending item first, so saved state no longer reports a fetch in
	 * progress, then posts PlayStartRunnable to run later on the handler's thread.
	 */
	private void postTrackInfo(AudioItem item, PlaybackInfo info) {
		trackInfoTask = null;
		pendingTrackItem = null;
		if (handler != null) {
			handler.post(new PlayStartRunnable(this, item, info));
		}
	}
	
	/**
	 * The view is looked up lazily and the text is dropped silently when the layout has no such
	 * view.
	 */
	final void setTimeCurrent(String timeText) {
		if (currentTimeView == null) {
			currentTimeView = (TextView)findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(timeText);
		}
	}
	
	/**
	 * Null or empty messages are ignored; the single Toast is created on first use and then only
	 * has its text replaced.
	 */
	private void showToast(String message) {
		if ((message != null) && (message.length() > 0)) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}
	
	/**
	 * Applies the order to the activity's playlist (shuffling it for SHUFFLE), then to the
	 * service's list, which is shuffled only when it does not already have the activity list's
	 * order. The indicator is updated, the mode name is stored under PLAYLIST_MODE for
	 * getPlaylistMode, and a non-empty message is toasted.
	 */
	private void setPlaylistMode(PlayOrder playOrder, String toastMessage) {
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		Playlist svcList = null;
		if (audioService != null) {
	        svcList = audioService.getPlaylist();
		}
		if (svcList != null) {
			svcList.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE) {
				if ((playlist == null) || !svcList.hasSameOrder(playlist)) {
					svcList.shuffle();
				}
			}
		}
		updateShuffleIndicator(playOrder);
		// commit writes synchronously, so a getPlaylistMode call right after sees the new value.
		SharedPreferences prefs = getSharedPreferences(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playOrder.name());
				editor.commit();
			}
		}
		if ((toastMessage != null) && (toastMessage.length() > 0)) {
			showToast(toastMessage);
		}
	}

	/**
	 * Any order other than SHUFFLE shows the "off" image.
	 */
	private void updateShuffleIndicator(PlayOrder playOrder) {
		ImageView shuffleIndicator = (ImageView)findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (playOrder) {
			case SEQUENTIAL:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	/**
	 * OFF and any unknown mode show the "off" image; ONE_TRACK and ALL_TRACKS have their own
	 * images.
	 */
	private void updateRepeatIndicator(RepeatMode repeatMode) {
		ImageView repeatIndicator = (ImageView)findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
			case OFF:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
			}
		}
	}
	
	/**
	 * Sets the mode on the service and on the activity's playlist, whichever exist, then updates
	 * the indicator, stores the name under REPEAT_MODE and toasts a non-empty message.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences prefs = getSharedPreferences(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if ((toastMessage != null) && (toastMessage.length() > 0)) {
			showToast(toastMessage);
		}
	}
    
    /**
     * Feature flags checked both when building the context menu and again when its items are
     * chosen.
     */
    private boolean ringtoneEnabled = enabledByDefault;
    private boolean notificationEnabled = enabledByDefault;
    private boolean alarmEnabled = enabledByDefault;
    private boolean shareEnabled = enabledByDefault;
    /**
     * When false, onCreateOptionsMenu removes the share item instead of wiring a
     * ShareActionProvider.
     */
    private boolean shareProviderEnabled = true;
	
	/**
	 * The pause button shows only when the caller reports playback and the service is playing this
	 * activity's list; otherwise play shows. For example, a service playing a different list
	 * leaves play visible even while audio plays.
	 */
	private void updatePlayPauseButtons(boolean isPlaying) {
		boolean showPause = isPlaying && isPlaylistPlaying();
		if (playButton == null) {
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (playButton != null) {
			if (showPause) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (showPause) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	static boolean isCachingSupported() {
		return true;
	}

	/**
	 * Maps the URI to a cache path through the bound cache service and checks that the file
	 * exists; false when the service is unbound or the URI is null or empty.
	 */
	static boolean isCached(Audio150513 activity, String uri) {
		return (activity.cacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(activity.cacheService.getPath(uri)).exists();
	}
	
	/**
	 * True for any non-null value differing from lastBadHtml; while lastBadHtml is null every
	 * non-null value counts as new.
	 */
	private boolean isNewBadHtml(String html) {
		return ((html != null) && (!html.equals(lastBadHtml)));
	}
    
    /**
     * Moves the playlist cursor, reads the item from the list adapter (which must already be set),
     * hands the playlist to the service and sends it a play intent carrying the track index. A
     * missing item or unbound service makes it do nothing beyond moving the cursor.
     */
    private void playTrackAt(int itemIndex) {
    	if (playlist != null) {
    		playlist.setCurrentIndex(itemIndex);
    	}
        AudioItem audioItem = (AudioItem)getListAdapter().getItem(itemIndex);
        if ((audioItem != null) && (audioService != null)) {
        	audioService.setPlaylist(playlist);
        	audioService.updatePlaylist();
        	audioService.setAutoResume(false);
			Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			playIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.TRACK_INDEX", itemIndex);
			startService(playIntent);
	    	// With the view reference cleared, updateSeekBar looks it up again and writes the new
	    	// now-playing text into it.
	    	trackTitleView = null; // Reset the view!
            if (!serviceBound) {
            	serviceBinding = true;
            	// Binding with the play intent; serviceBinding makes onStop unbind even if the
            	// connection has not completed.
            	bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
            	updateSeekBar();
            }
        }
	}

	static void deliverTrackInfo(Audio150513 activity, AudioItem item, PlaybackInfo info) {
		activity.postTrackInfo(item, info);
	}

	// Hands a newly loaded playlist to the service, keeping the service's current track selected
	static void syncServicePlaylist(Audio150513 activity, Playlist newPlaylist) {
		// Hands newPlaylist to the service and refreshes it; when the service already holds a
		// list, the player state is copied across first. A service list that matches neither the
		// activity's list nor newPlaylist is left in place and the method returns early.
		if ((activity.audioService != null) && (newPlaylist != null)) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			if (servicePlaylist != null) {
				// For a service list matching the activity's list, the current index is left as is
				// and only the player state is copied.
				if (!servicePlaylist.matches(activity.playlist)) {
					if (!servicePlaylist.isSameAs(newPlaylist)) {
						return;
					}
					// Keeps the service's index when it still points at the playing item;
					// otherwise the item is searched in the new list by identity, then by URI.
					// Example: the service plays the item at index 3 and it now sits at index 5,
					// so indexOfItem returns 5.
					int index = servicePlaylist.getCurrentIndex();
					if ((index == -1) || !AudioItem.isSame(servicePlaylist.getItem(index), activity.audioService.getCurrentItem())) {
						AudioItem currentItem = activity.audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOfItem(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1 or one out of range leaves the new list's current index
					// unchanged.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlayerState(activity.audioService.getState());
			}
			activity.audioService.setPlaylist(newPlaylist);
			activity.audioService.updatePlaylist();
		}
	}

	static void setPlayPauseButtons(Audio150513 activity, boolean isPlaying) {
		activity.updatePlayPauseButtons(isPlaying);
	}

	static boolean isDebugBuild() {
		return false;
	}

	static boolean checkNewBadHtml(Audio150513 activity, String html) {
		return activity.isNewBadHtml(html);
	}
	
	/**
	 * Maps the three RingtoneManager types to their labels and throws IllegalArgumentException for
	 * any other value.
	 */
	private String getTypeLabel(int type) {
		String label = null;
		switch (type) {
		case RingtoneManager.TYPE_RINGTONE:
			label = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			label = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			label = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + type);
		}
		return label;
	}

    private void setTimeTotal(String timeText) {
		if (totalTimeView == null) {
			totalTimeView = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(timeText);
		}
	}

	static boolean isSeekingSupported() {
		return true;
	}

	/**
	 * Sets the scroll offset and returns 0, the value just stored.
	 */
	static int resetTrackInfoScrollY(Audio150513 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	static boolean isVerboseLogging() {
		return false;
	}

	/**
	 * Clears the pending item and returns null, the value just stored.
	 */
	static AudioItem clearPendingTrackItem(Audio150513 activity) {
		activity.pendingTrackItem = null;
		return null;
	}

	/**
	 * Builds a playlist shell carrying the folder, kind, current shuffle and repeat modes and
	 * activity name, then asks Audio150513_PlaylistManager to fill it from the track resource
	 * arrays and save it to the JSON file, showing the spinner meanwhile. If the shell cannot be
	 * built, a toast is shown and the list is redrawn with the current playlist.
	 */
	final void expandPlaylist() {
		Intent expandIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audio150513_PlaylistManager.class);
		Playlist expandedPlaylist = new PlaylistExpander(this).setFolder("Audio150513/playlist_616883_417767_150513")
				.setKind(PlaylistSource.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setActivityName(getClass().getName())
				.build();
		if (expandedPlaylist != null) {
			// The EXPAND intent carries only resource ids and the filename, so the shell is handed
			// to the manager through this static setter before the service is started.
			Audio150513_PlaylistManager.setLoadedPlaylist(expandedPlaylist);
			expandIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio150513_track_files);
			expandIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio150513_track_titles);
			expandIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio150513_track_descriptions);
			expandIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio150513_track_types);
			expandIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME",
					"Audio150513_playlist.json");
			expandIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(expandIntent);
			showProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * statusText is stored even when the view is missing, so the title still survives in saved
	 * state.
	 */
	final void setTrackTitle(String title) {
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	static TrackInfoTask clearTrackInfoTask(Audio150513 activity) {
		activity.trackInfoTask = null;
		return null;
	}
	
	/**
	 * Only the list state is read here; it runs after onStart and is applied to the list in the
	 * following onResume.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
        listState = inState.getParcelable("listState");
	}

    /**
     * Reads REPEAT_MODE from the shared preferences file, defaulting to OFF; only when the
     * preferences object is null does it fall back to the playlist, then the service, then OFF.
     */
    final RepeatMode getRepeatMode() {
    	RepeatMode repeatMode = null;
		SharedPreferences prefs = getSharedPreferences(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE",  RepeatMode.OFF.name()));
		}
		if (repeatMode == null) {
			if (playlist != null) {
	        	repeatMode = playlist.getRepeatMode();
			} else if (audioService != null) {
	        	repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
    	return repeatMode;
    }

    /**
     * Reads PLAYLIST_MODE with SEQUENTIAL as default; the playlist and service fallbacks apply
     * only when the preferences object is null.
     */
    final PlayOrder getPlaylistMode() {
    	PlayOrder playOrder = null;
		SharedPreferences prefs = getSharedPreferences(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity", Context.MODE_PRIVATE);
		if (prefs != null) {
			playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE",  PlayOrder.SEQUENTIAL.name()));
		}
		if (playOrder == null) {
	        if (playlist != null) {
	        	playOrder = playlist.getPlayOrder();
	        } else if (audioService != null) {
	        	playOrder = audioService.getPlayOrder();
	        } else {
	        	playOrder = PlayOrder.SEQUENTIAL;
	        }
		}
        return playOrder;
    }

	/**
	 * Stores the first visible row and its top pixel offset (0 when no rows are laid out), plus
	 * the playlist's player state and current index. Example: row 7 scrolled up by 25 pixels
	 * stores listIndex 7 and listTop -25, which updateListAdapter passes back to
	 * setSelectionFromTop.
	 */
	private void savePlayerState() {
        int index = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}
    
    /**
     * True when the service is bound and its playlist isSameAs the activity's; it does not check
     * whether audio is actually playing.
     */
    final boolean isPlaylistPlaying() {
    	return (audioService != null) && (playlist != null) && playlist.isSameAs(audioService.getPlaylist());
    }

	/**
	 * Acts only when both timer and view exist; after stopping the timer it forces the
	 * current-time view visible.
	 */
	static void stopBlinking(Audio150513 activity) {
		if ((activity.progressTimer != null) && (activity.currentTimeView != null)) {
			activity.progressTimer.stop();
			activity.currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Return a flag as to the availability of phone service
	 */
    private boolean hasPhoneService() {
    	// Defaults to true when no TelephonyManager is available; only PHONE_TYPE_NONE counts as
    	// having no phone service.
    	boolean result = true;
        TelephonyManager telephony = 
            (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
        if (telephony != null) {
        	if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
        		result = false;
        	}
        }
        return result;
    }
    
    /**
     * Create the Share Intent to be used with the Share Action Provider
     * @return The share intent
     */
    private Intent buildShareIntent() {
		// Prefers the service's now-playing text (ignored when it equals the no_track string) plus
		// the shared URI; with no service track, the activity playlist's current item is used;
		// with neither, the text names the theme.
		String nowPlaying = "";
		if ((audioService != null) && audioService.hasTrack()) {
			String trackName = audioService.getNowPlayingText();
			if ((trackName != null) && (trackName.length() > 0) && !trackName.equals(getString(R.string.no_track))) {
				nowPlaying += getString(R.string.listening_to, trackName);
			}
			AudioItem audioItem = audioService.getCurrentItem();
			if (audioItem != null) {
				if (audioItem.shouldShareUri()) {
					if (nowPlaying.length() > 0) {
						nowPlaying += " ";
					}
					nowPlaying += audioItem.getUri();
				}
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
		}
		if (nowPlaying.length() == 0) {
			// The theme name is the fallback whenever neither source produced text.
			nowPlaying = getString(R.string.listening_to, ActionBarHelper.getThemeName(this, themeIndex));
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, nowPlaying);
		return sendIntent;
    }

    /**
     * Show that a playlist refresh is in progress.
     * If the refresh menu item isn't set up yet, the spinner is shown once it is.
     */
    private void showProgress() {
		if (refreshMenuItem != null) { // Is it created yet? If so, update it
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			// Once the spinner is applied, the deferred request is dropped.
			progressWhenReady = false;
		} else { // Do the update later
			progressWhenReady = true;
		}
    }

	/**
	 * Zeros the seek bar, looking it up if needed, and sets the current time text to "0:00".
	 */
	static void resetSeekBar(Audio150513 activity) {
		if (activity.seekBar == null) {
			activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
		}
		if (activity.seekBar != null) {
			activity.seekBar.setProgress(0);
		}
		activity.setTimeCurrent("0:00");
	}
    
    /**
     * Stop the refresh spinner in the Action Bar.
     */
	final void hideProgress() {
        if (refreshMenuItem != null) {
        	refreshMenuItem.setActionView(null);
        }
        // Also clears a deferred request, so a later onCreateOptionsMenu does not restart the
        // spinner.
        progressWhenReady = false;
	}
	
    /**
     * Enables the seek bar only while the service plays this activity's list, then sets its
     * maximum to the duration and its progress to the current position. A position or duration of
     * -1 shows "0:00", and while playing one delayed update is scheduled; the listener and
     * play/pause buttons are refreshed on every enabled call.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
        	if ((audioService != null) && isPlaylistPlaying()) {
        		seekBar.setEnabled(true);
        		if (audioService.hasTrack()) {
            		int total = audioService.getDuration();
            		seekBar.setMax(total);
            		// The title is rewritten only when the view reference was cleared, as onStop
            		// and playTrackAt do.
            		if (trackTitleView == null) {
            			setTrackTitle(audioService.getNowPlayingText());
            		}
	            	int curPos = audioService.getCurrentPosition();
	            	if (curPos != -1) {
	    				seekBar.setProgress(curPos);
	    				setTimeCurrent(TimeFormatter.format(curPos));
	            	} else {
	    				seekBar.setProgress(0);
	    				setTimeCurrent("0:00");
	            	}
	            	int totalTime = audioService.getDuration();
	            	if (totalTime != -1) {
	            		setTimeTotal(TimeFormatter.format(totalTime));
	            	} else {
	            		setTimeTotal("0:00");
	            	}
	            	if (audioService.isPlaying()) {
						// One delayed run of seekUpdater, 1000 ms from now.
						seekBar.postDelayed(seekUpdater, 1000);
	            	}
        		} else {
    				seekBar.setProgress(0);
        		}
            	// A fresh listener is attached on each call, replacing the previous one.
            	seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        		updatePlayPauseButtons(audioService.isPlaying());
        	} else {
        		seekBar.setEnabled(false);
        	}
        }
    }
	
	/**
	 * Hands the current playlist to the manager through the static setter, then asks it to save to
	 * the same JSON file that load and expand use; completion arrives as a PLAYLIST_SAVED
	 * broadcast.
	 */
	final void savePlaylist() {
		Intent saveIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.action.SAVE",
				null, this, Audio150513_PlaylistManager.class);
		saveIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME", 
				"Audio150513_playlist.json");
		Audio150513_PlaylistManager.setLoadedPlaylist(playlist);
		startService(saveIntent);
	}

	static void startBlinking(Audio150513 activity) {
		if (activity.progressTimer != null) {
			activity.progressTimer.start();
		}
	}

	/**
	 * Both indicators reflect the persisted modes rather than the in-memory playlist.
	 */
	static void updateIndicators(Audio150513 activity) {
		activity.updateShuffleIndicator(activity.getPlaylistMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

	static void playFirstTrack(Audio150513 activity) {
		activity.playTrackAt(0);
	}

	static boolean clearNeedsListUpdate(Audio150513 activity) {
		activity.needsListUpdate = false;
		return false;
	}

	static AudioCacheStore clearCacheStore(Audio150513 activity) {
		activity.cacheStore = null;
		return null;
	}
	
    /**
     * Inflates the controls, wires click listeners, applies the theme and background, restores
     * saved fields, then either starts a playlist load, builds the playlist directly, or defers to
     * a load already running in the manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        ViewStub viewStub = (ViewStub)findViewById(R.id.music_controls);
        if (viewStub != null) {
        	viewStub.setLayoutResource(R.layout.music_controls);
        	// With View.NO_ID the inflated layout keeps its own id instead of taking the
        	// stub's.
        	viewStub.setInflatedId(View.NO_ID);
        	// The stub inflates the music controls layout in its own place; the title color is
        	// then set from the colour string below.
        	View inflatedView = viewStub.inflate();
        	if (inflatedView != null) {
            	TextView inflatedTitleView = (TextView)inflatedView.findViewById(R.id.track_title);
            	if (inflatedTitleView != null) {
            		try {
            			// ColorParser may throw IllegalArgumentException, in which case the title
            			// keeps its layout colour.
            			int titleColor = ColorParser.parseColor("#bebebe");
            			inflatedTitleView.setTextColor(titleColor);
            		} catch (IllegalArgumentException e) {
            			/* No special color */
            		}
            	}
        	} else {
        		// When inflation yields no view, the stub is hidden so it takes no space.
        		viewStub.setVisibility(View.GONE);
        	}
        }

        if (playButton == null) {
        	playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        
        if (pauseButton == null) {
        	pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        
        View shuffleIndicatorBox = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicatorBox != null) {
        	shuffleIndicatorBox.setOnClickListener(this);
        }
        
        View repeatIndicatorBox = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicatorBox != null) {
        	repeatIndicatorBox.setOnClickListener(this);
        }
        
        // The theme is resolved only once per instance.
        if (themeIndex == -1) {
        	themeIndex = ActionBarHelper.getThemeId(this);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
        	ActionBarHelper.applyActionBar(bar, false, themeHelper.getOptions(this, "list"));
        	ActionBarHelper.applyTheme(this, bar, themeIndex);
        }

        // Register the context menu
        ListView lv = getListView();
        // Registering the list makes long presses call onCreateContextMenu.
        registerForContextMenu(lv);
    	
        backgroundImage = (ImageView)findViewById(R.id.background_image);
    	if (backgroundImage != null) {
    		ImageHelper.setImage(backgroundImage, getResources(), R.drawable.audio150513_background_image);
    	}
    	View backgroundView = findViewById(R.id.background_frosting);
		if (backgroundView != null) {
			backgroundView.setBackgroundColor(0x7F333333);
		}
		
		// True when saved state held a pending fetch or an open info dialog; it selects a playlist
		// load with max age 0 instead of 24 hours.
		boolean restoringTrackInfo;
        if (savedInstanceState != null) {
        	showingTrackInfo = savedInstanceState.getBoolean(SHOWN_TRACK_INFO_KEY);
        	lastBadHtml = savedInstanceState.getString(LAST_BAD_7_HTML_KEY);
        	pendingTrackItem = (AudioItem)savedInstanceState.getParcelable(GETTING_TRACK_INFO_KEY);
        	restoringTrackInfo = (pendingTrackItem != null) || showingTrackInfo;
        	trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_KEY);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM_KEY);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST_KEY);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_KEY);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST_KEY);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION_KEY);
            trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y_KEY, 0);
            
        	statusText = savedInstanceState.getString(STATUS_TEXT_KEY);
        	if (statusText != null) {
        		// Restoring the title also sets statusText again through setTrackTitle.
        		setTrackTitle(statusText);
        	}
            progressWhenReady = savedInstanceState.getBoolean(START_PROGRESS_WHEN_ACTION_READY_KEY);
            needRefresh = savedInstanceState.getBoolean(NEED_REFRESH_ACTION_KEY);
            playlistExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE_KEY);
        } else {
        	restoringTrackInfo = false;
        }
        
        needsListUpdate = false;
        
        // When the manager is not loading, the expandable check picks between loading through the
        // manager and building the playlist in place. When a load is already running, no new
        // request is sent; on a fresh start the expandable flag is recomputed because there is no
        // saved value, and the spinner shows if the manager is expanding.
        if (!Audio150513_PlaylistManager.isLoading(this)) {
        	playlistExpandable = Playlist.isExpandable(this,
        		R.array.Audio150513_track_types,
        		R.array.Audio150513_track_files);
        	if (playlistExpandable) {
        		needRefresh = true;
        		// Example: a fresh start without track info asks for a saved copy up to 86400000
        		// ms (24 hours) old; restoring track info passes 0.
        		loadPlaylist((!showingTrackInfo && !restoringTrackInfo) ? 86400000L : 0L);
        	} else {
	            playlist = new PlaylistExpander(this).setFolder("Audio150513/playlist_616883_417767_150513")
	            	.setTracks(this,
	            		R.array.Audio150513_track_files,
	            		R.array.Audio150513_track_titles,
	            		R.array.Audio150513_track_descriptions,
	            		R.array.Audio150513_track_types)
        			.setKind(PlaylistSource.AUTOMATIC)
		            .setPlayOrder(getPlaylistMode())
	            	.setRepeatMode(getRepeatMode())
	            	.setActivityName(getClass().getName())
	            	.build();
        		// The directly built playlist goes straight into the adapter, since no broadcast
        		// will deliver it.
        		updateListAdapter(lv);
        	}
        } else {
        	if (savedInstanceState == null) {
        		playlistExpandable = Playlist.isExpandable(this,
                	R.array.Audio150513_track_types,
                	R.array.Audio150513_track_files);
        		needRefresh = playlistExpandable;
        	}
        	if (Audio150513_PlaylistManager.isExpanding(this)) {
        		showProgress();
        	}
        }
        
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        ActivityAnalytics.setupLayout(this,
        		(LinearLayout)findViewById(R.id.contentLayout));

    	TrackingHelper.register(this);
    	
    	Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	if (display != null) {
    		// Display rotation at creation is recorded; it stays -1 if no display is returned.
    		rotation = display.getRotation();
    	}
    }
    
	private int rotation = -1;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo menuInfoAdapter = (AdapterView.AdapterContextMenuInfo)menuInfo;
		int index = menuInfoAdapter.position + listOffset;
		if ((playlist != null) && playlist.isValidIndex(index)) {
	    	AudioItem audioItem = playlist.getItem(index);
	    	if (audioItem != null) {
	    		menu.setHeaderTitle(audioItem.getTitle());
	    		menu.add(6, menuInfoAdapter.position, 0, R.string.audio_context_menu_track_info);
	    	} else {
	    		menu.setHeaderTitle(R.string.audio_context_menu_title);
	    	}
			
			if (ringtoneEnabled && hasPhoneService()) {
				menu.add(1, menuInfoAdapter.position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				menu.add(2, menuInfoAdapter.position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				menu.add(3, menuInfoAdapter.position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				menu.add(4, menuInfoAdapter.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
	/**
	 * When true, the next adapter update or service connection may start track 0; both paths clear
	 * it.
	 */
	boolean needsListUpdate;
	
	/**
	 * Receivers are created and registered in onStart and unregistered and set to null in onStop,
	 * so null means not registered.
	 */
	private Audio150513$AudioServiceReceiver audioServiceReceiver;
	
	private Audio150513$SetRingtoneReceiver ringtoneReceiver;

	@Override
	public Object onRetainNonConfigurationInstance() {
		configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
    	boolean handled = false;
    	int selectedIndex = item.getItemId(); 
    	if (selectedIndex != -1) {
    		selectedIndex += listOffset;
    		AudioItem audioItem = null;
    		switch (item.getGroupId()) {
    		case 1:
    			if (ringtoneEnabled) {
					setAsSound(selectedIndex, RingtoneManager.TYPE_RINGTONE);
    			}
				handled = true;
    			break;
    		case 2:
    			if (notificationEnabled) {
					setAsSound(selectedIndex, RingtoneManager.TYPE_NOTIFICATION);
    			}
				handled = true;
    			break;
    		case 3:
    			if (alarmEnabled) {
					setAsSound(selectedIndex, RingtoneManager.TYPE_ALARM);
    			}
				handled = true;
    			break;
    		case 4:
    			if (shareEnabled) {
					// Sharing builds the same text as buildNowPlayingText, with the theme name as
					// fallback, and opens the chooser only when an intent was built.
					Intent sendIntent = null;
		    		if (playlist != null) {
		    			audioItem = playlist.getItem(selectedIndex);
		    			if (audioItem != null) {
			    			String shareText = buildNowPlayingText(audioItem);
			    			if (shareText.length() == 0) {
			    				shareText = getString(R.string.listening_to, ActionBarHelper.getThemeName(this, themeIndex));
			    			}
			    			sendIntent = new Intent(Intent.ACTION_SEND);
			    			sendIntent.setType("text/plain");
			    			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		    			} else {
			       			Toast.makeText(this, 
			       					R.string.error_could_not_get_selected_item,
			       					Toast.LENGTH_LONG).show();
		    			}
		    		} else {
		       			Toast.makeText(this, 
		       					R.string.error_no_playlist,
		       					Toast.LENGTH_LONG).show();
		    		}
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
    			}
				handled = true;
    			break;
    		case 6:
				if (playlist != null) {
	    			audioItem = playlist.getItem(selectedIndex);
	    			if (audioItem != null) {
	    				// The pending item must be set before showDialog, because onPrepareDialog
	    				// for the wait dialog reads it to start the fetch.
	    				pendingTrackItem = audioItem;
	    				showDialog(DIALOG_TRACK_INFO_WAIT);
	    			}
	    		}
				handled = true;
				break;
    		// Groups 11 and 12 both download a cacheable, non-live item; they differ only in the
    		// autoplay flag, true here and false below. The bound service is called directly, else
    		// a DOWNLOAD intent starts the cache service.
    		case 11:
				if (playlist != null) {
	    			audioItem = playlist.getItem(selectedIndex);
	    			if ((audioItem != null) && audioItem.isCacheable()) {
	    				boolean isRadio = audioItem.getType().isLive();
	    				if (!isRadio) {
		    				if (cacheService != null) {
		    					cacheService.download(audioItem.getUri(), false, true);
		    				} else {
			        			Intent cacheIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DOWNLOAD",
			        					null, getApplicationContext(), AudioCacheService.class);
			        			cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI", audioItem.getUri());
			        			cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.AUTOPLAY", true);
			        			startService(cacheIntent);
		    				}
	    				}
	    			}
	    		}
				handled = true;
				break;
    		case 12:
				if (playlist != null) {
	    			audioItem = playlist.getItem(selectedIndex);
	    			if ((audioItem != null) && audioItem.isCacheable()) {
	    				boolean isRadio = audioItem.getType().isLive();
	    				if (!isRadio) {
		    				if (cacheService != null) {
		    					cacheService.download(audioItem.getUri(), false, false);
		    				} else {
			        			Intent cacheIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DOWNLOAD",
			        					null, getApplicationContext(), AudioCacheService.class);
			        			cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI", audioItem.getUri());
			        			cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.AUTOPLAY", false);
			        			startService(cacheIntent);
		    				}
	    				}
	    			}
	    		}
				handled = true;
				break;
    		// Cancelling needs the bound cache service; without it nothing is sent.
    		case 13:
				if ((playlist != null) && (cacheService != null)) {
	    			audioItem = playlist.getItem(selectedIndex);
	    			if ((audioItem != null)) {
	    				cacheService.cancelDownload(audioItem.getUri());
	    			}
	    		}
				handled = true;
				break;
    		// Groups 14 and 15 both start playback of the selected track.
    		case 14:
    			playTrackAt(selectedIndex);
    			handled = true;
    			break;
    		case 15:
    			playTrackAt(selectedIndex);
    			handled = true;
    			break;
    		// Pause is sent only when the selected row is the current track of the list the
    		// service is playing.
    		case 16:
    			if ((audioService != null) && (playlist != null)) {
    				if ((playlist.isSameAs(audioService.getPlaylist()) && (playlist.isCurrentIndex(selectedIndex)))) {
    					audioService.updatePlaylist();
	            		audioService.setAutoResume(false);
	            		startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
    				}
    			}
    			handled = true;
    			break;
    		// Stop follows the same rule as pause: only for the current track of the service's
    		// list.
    		case 17:
    			if ((audioService != null) && (playlist != null)) {
    				if ((playlist.isSameAs(audioService.getPlaylist()) && (playlist.isCurrentIndex(selectedIndex)))) {
    					audioService.updatePlaylist();
	            		audioService.setAutoResume(false);
	            		startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
    				}
    			}
    			handled = true;
    			break;
    		// For the current track of the service's list, playback seeks to 0 and the cached
    		// position is reset; for other tracks only the cached position is reset. The rows are
    		// redrawn whenever a reset was made.
    		case 18:
    			if ((audioService != null) && (playlist != null)) {
    				boolean resetCache = false;
    				if ((playlist.isSameAs(audioService.getPlaylist()) && (playlist.isCurrentIndex(selectedIndex)))) {
    					audioService.updatePlaylist();
	            		audioService.setAutoResume(false);
	            		audioService.seekTo(0);
	            		if (cacheService != null) {
	            			cacheService.setPosition(playlist.getUriAt(selectedIndex), 0);
	            		}
	            		resetCache = true;
    				} else if (cacheService != null) {
            			cacheService.setPosition(playlist.getUriAt(selectedIndex), 0);
	            		resetCache = true;
	            	}
        			if (resetCache) {
						BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
        				if (listAdapter != null) {
        					listAdapter.notifyDataSetChanged();
        				}
        			}
        		}
    			handled = true;
    			break;
    		// Deletes the cached copy through the bound service, or through a DELETE intent when
    		// unbound.
    		case 19:
				if (playlist != null) {
	    			audioItem = playlist.getItem(selectedIndex);
	    			if (audioItem != null) {
	    				if (cacheService != null) {
	    					cacheService.deleteCache(audioItem.getUri());
	    				} else {
		    				Intent deleteIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DELETE",
		    						null, getApplicationContext(), AudioCacheService.class);
		    				deleteIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI", audioItem.getUri());
		    				startService(deleteIntent);
	    				}
	    			}
	    		}
				handled = true;
				break;
    		default:
    			return super.onContextItemSelected(item);
    		}
    	} else {
    		handled = super.onContextItemSelected(item);
    	}
    	return handled;
    }

    /**
	 * Prepare the dialogs for display.
	 * @param id int Numeric ID of the dialog
	 * @param dialog Dialog Dialog object to display
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_TRACK_INFO:
			// Nothing is filled unless TrackInfoCallback has marked the dialog as open and its
			// view exists.
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView textView = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (textView != null) {
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						textView.setText(trackInfoTitle);
					} else {
						textView.setText(getString(R.string.track_has_no_title));
					}
				}
				
				View headerView = trackInfoView.findViewById(R.id.artist_heading);
				View lineView = trackInfoView.findViewById(R.id.artist_line);
				textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoArtist);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}					
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}					
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				
				headerView = trackInfoView.findViewById(R.id.album_heading);
				lineView = trackInfoView.findViewById(R.id.album_line);
				textView = (TextView)trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoAlbum);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}					
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}					
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				
				headerView = trackInfoView.findViewById(R.id.year_heading);
				lineView = trackInfoView.findViewById(R.id.year_line);
				textView = (TextView)trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoYear);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}					
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}					
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				
				headerView = trackInfoView.findViewById(R.id.shoutcast_heading);
				lineView = trackInfoView.findViewById(R.id.shoutcast_line);
				textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoShoutcast);
						textView.setVisibility(View.VISIBLE);
					}
				} else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}					
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}					
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
				
				headerView = trackInfoView.findViewById(R.id.description_heading);
				lineView = trackInfoView.findViewById(R.id.description_line);
				textView = (TextView)trackInfoView.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
					if (headerView != null) {
						headerView.setVisibility(View.VISIBLE);
					}
					if (lineView != null) {
						lineView.setVisibility(View.VISIBLE);
					}
					if (textView != null) {
						textView.setText(trackInfoDescription);
						textView.setVisibility(View.VISIBLE);
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// Posted so the restore runs after the scroll view has laid out the
							// new text.
							scrollView.post(new ScrollToRunnable(this, scrollView));
						}
					}
				} else {
					if (headerView != null) {
						headerView.setVisibility(View.GONE);
					}					
					if (lineView != null) {
						lineView.setVisibility(View.GONE);
					}					
					if (textView != null) {
						textView.setVisibility(View.GONE);
					}
				}
			}
			break;
		case DIALOG_TRACK_INFO_WAIT:
			// Live items get server status from ShoutcastLoader unless their URI equals
			// lastBadHtml, in which case empty info is posted at once. Other items are read by
			// AssetTrackLoader from a packaged asset or by UrlTrackLoader from the URI; a null
			// pending item posts TrackInfoErrorRunnable.
			AudioItem trackItem = pendingTrackItem;
			if (trackItem != null) {
				if (trackItem.getType().isLive()) {
					if (isNewBadHtml(trackItem.getUri())) {
						pendingTrackItem = trackItem;
				    	PlaybackListener listener = new PlaybackListener(this, trackItem);
				    	ShoutcastLoader shoutcastLoader = new ShoutcastLoader(listener);
				    	trackInfoTask = shoutcastLoader;
				    	shoutcastLoader.execute(new String[] { trackItem.getUri() });
					} else {
						postTrackInfo(trackItem, PlaybackInfo.empty());
					}
				} else {
					pendingTrackItem = trackItem;
					TrackInfoCallback callback = new TrackInfoCallback(this, trackItem);
		    		if (trackItem.isAsset()) {
		    			AssetTrackLoader loader = new AssetTrackLoader(callback);
		    			trackInfoTask = loader;
		    			try {
		    				String path = trackItem.getUri();
		    				String playlistFolder = (playlist != null) ? playlist.getFolder() : null;
		    				// Asset paths are relative to the playlist folder; e.g. URI
		    				// "track.mp3" in that folder opens "<folder>/track.mp3", while an
		    				// empty or null folder leaves the URI as is.
		    				if ((playlistFolder != null) && !"".equals(playlistFolder)) {
		    					path = playlistFolder + "/" + path;
		    				}
		    				loader.execute(getAssets().openFd(path));
		    			} catch (IOException ioe) {
		    				ioe.printStackTrace();
		    				trackInfoTask = null;
		    				pendingTrackItem = null;
		    				if (handler != null) {
		    					handler.post(new ResetTrackRunnable(this, trackItem));
		    				}
		    			}
		    		} else {
		    			UrlTrackLoader loader = new UrlTrackLoader(callback);
		    			trackInfoTask = loader;
		    			loader.execute(new String[] { trackItem.getUri() });
		    		}
				}
			} else {
				if (handler != null) {
					handler.post(new TrackInfoErrorRunnable(this));
				}
    		}
			break;
		}
	}
    
	/**
	 * Create and return the dialogs to be used in the activity
	 * @param id The ID of the dialog to create and return
	 * @return The dialog whose ID is passed to the function, if any
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
    	switch (id) {
    	case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
		        .setTitle(R.string.track_info_dialog_title)
		        .setView(trackInfoView)
		        .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
		        .setOnCancelListener(new DialogCancelListener(this))
		        .create();
			break;
    	case DIALOG_TRACK_INFO_WAIT:
    	  	ProgressDialog progDialog = new ProgressDialog(this); 
        	dialog = progDialog;
        	progDialog.setMessage(getString(R.string.getting_track_info)); 
        	progDialog.setIndeterminate(true); 
        	progDialog.setOnCancelListener(new CancelTaskListener(this));
    		break;
    	case ActionBarHelper.ABOUT_DIALOG:
    		dialog = AboutDialog.createAboutDialog(this);
    		break;
    	default:
    		dialog = super.onCreateDialog(id);
    		break;
    	}
        return dialog;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
    	inflater.inflate(R.menu.audio_list_options_menu, menu);
			
		// Set up the Share menu item
			
		if (shareProviderEnabled) {
			MenuItem shareMenu = menu.findItem(R.id.share);
			if (shareMenu != null) {
				ShareActionProvider shareProvider = (ShareActionProvider)shareMenu.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setShareHistoryFileName("share_history.xml");
					shareProvider.setShareIntent(buildShareIntent());
				}
			}
		} else {
	    	menu.removeItem(R.id.share);
		}

		inflater.inflate(R.menu.default_options_menu, menu);

		if (needRefresh) {
	        refreshMenuItem = menu.findItem(R.id.refresh);
	        if (progressWhenReady) {
	        	showProgress();
	        }
		} else {
    		refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
    	}
    	
    	return super.onCreateOptionsMenu(menu);
    }

    /**
     * Created when the cache service connects and cancelled in onStop.
     */
    private CacheRefreshTask refreshTask;
    
    @Override
    protected void onDestroy() {
    	ActivityAnalytics.onDestroy(this);

    	super.onDestroy();
		
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrackItem = null;
      	
    	audioService = null;
    	
    	if (backgroundImage != null) {
    		backgroundImage.setImageDrawable(null);
    		backgroundImage.setBackgroundDrawable(null);
    		backgroundImage = null;
    	}
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	int index = position + listOffset;
    	if (index >= 0) {
    		playTrackAt(index);
    	}
    	super.onListItemClick(l, v, position, id);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
    	switch (item.getItemId()) {
    	case R.id.stop:
    		if (audioService != null) {
				Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
	    		startService(stopIntent);
    		}
    		handled = true;
    		break;
    	case R.id.refresh:
			// The list position is saved before expanding so updateListAdapter can scroll back to
			// it when the expanded playlist arrives.
			savePlayerState();
			expandPlaylist();
			handled = true;
			break;
    	case R.id.share:
			Intent sendIntent = buildShareIntent();
			startActivity(sendIntent);
			handled = true;
			break;
    	case R.id.shuffle_mode_on:
    		setPlaylistMode(PlayOrder.SHUFFLE, null);
    		break;
    	case R.id.shuffle_mode_off:
    		setPlaylistMode(PlayOrder.SEQUENTIAL, null);
    		break;
    	case R.id.repeat_mode_off:
    		if (playlist != null) {
        		setRepeatMode(RepeatMode.OFF, null);
    			handled = true;
    		}
    		break;
    	case R.id.repeat_mode_single:
    		if (playlist != null) {
	    		setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
    		}
			break;
    	case R.id.repeat_mode_all:
    		if (playlist != null) {
	    		setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
    		}
			break;
    	case R.id.goto_current_track:
	   		Toast.makeText(this, 
	   				R.string.no_current_track,
	   				Toast.LENGTH_LONG).show();
	   		handled = true;
			break;
    	default:
    		break;
    	}
    	if (handled || ActionBarHelper.handleMenuItem(this, item) || 
    			super.onOptionsItemSelected(item)) {
    		return true;
    	} else {
    		return false;
    	}
    }

    @Override
    protected void onPause() {
    	ActivityAnalytics.onPause(this);
		super.onPause();
		savePlayerState();
		configChanging = false;
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
       	MenuItem shuffle = menu.findItem(R.id.shuffle_mode);
       	if (shuffle != null) {
       		SubMenu shuffleMenu = shuffle.getSubMenu();
       		if (shuffleMenu != null) {
       			MenuItem item = shuffleMenu.findItem(
       					(getPlaylistMode() == PlayOrder.SEQUENTIAL) ? 
       							R.id.shuffle_mode_off : R.id.shuffle_mode_on);
       			if (item != null) {
       				item.setChecked(true);
       			}
       		}
       	}
       	MenuItem repeat = menu.findItem(R.id.repeat_mode);
       	if (repeat != null) {
       		SubMenu repeatMenu = repeat.getSubMenu();
       		if (repeatMenu != null) {
       			RepeatMode currentMode = getRepeatMode();
       			int id;
       			switch (currentMode) {
       			case OFF:
       				id = R.id.repeat_mode_off;
       				break;
       			case ONE_TRACK:
       				id = R.id.repeat_mode_single;
       				break;
       			case ALL_TRACKS:
       				id = R.id.repeat_mode_all;
       				break;
       			default:
       				id = R.id.repeat_mode_off;
       				break;
       			}
       			MenuItem item = repeatMenu.findItem(id);
       			if (item != null) {
       				item.setChecked(true);
       			}
       		}
       	}
       	return super.onPrepareOptionsMenu(menu);
	}

    @Override
    protected void onRestart() {
    	super.onRestart();
		if (playlistExpandable) {
	    	ActivityAnalytics.onRestart();
			PlaylistStatus status = Audio150513_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(60*60*24*1000);
			}
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
    	ActivityAnalytics.onResume(this);
    }	

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list state is also kept in the field, so an onResume without recreation applies it
        // again.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrackItem != null) {
        	outState.putParcelable(GETTING_TRACK_INFO_KEY, pendingTrackItem);
        }
        outState.putString(LAST_BAD_7_HTML_KEY, lastBadHtml);
        outState.putBoolean(SHOWN_TRACK_INFO_KEY, showingTrackInfo);
        if (showingTrackInfo && (trackInfoView != null)) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
            	trackInfoScrollY = scrollView.getScrollY();
                outState.putInt(TRACK_INFO_SCROLL_Y_KEY, trackInfoScrollY);
            }
        }
        outState.putString(TRACK_INFO_TITLE_KEY, trackInfoTitle);
        outState.putString(TRACK_INFO_ALBUM_KEY, trackInfoAlbum);
        outState.putString(TRACK_INFO_ARTIST_KEY, trackInfoArtist);
        outState.putString(TRACK_INFO_YEAR_KEY, trackInfoYear);
        outState.putString(TRACK_INFO_SHOUTCAST_KEY, trackInfoShoutcast);
        outState.putString(TRACK_INFO_DESCRIPTION_KEY, trackInfoDescription);
        outState.putBoolean(START_PROGRESS_WHEN_ACTION_READY_KEY, progressWhenReady);
        outState.putBoolean(NEED_REFRESH_ACTION_KEY, needRefresh);
        outState.putBoolean(PLAYLIST_IS_EXPANDABLE_KEY, playlistExpandable);
    	outState.putString(STATUS_TEXT_KEY, statusText);
    }
	
	private Audio150513$PlaylistManagerReceiver playlistReceiver;
	
	private Audio150513$AudioCacheServiceReceiver cacheReceiver;
	
    @Override
    protected void onStart() {
        super.onStart();
        ActivityAnalytics.onStart(this);
		ActionBarHelper.applyThemeStyle(getSupportActionBar(), themeIndex);

		streamType = PodcastPreferences.getPlayerType(this);
        
    	if (!serviceBound && !serviceBinding) {
    		serviceBinding = true;
	    	Intent startIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.audio.action.START",
	    			null, this, AudioService.class);
			startIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.PLAYER_TYPE", 0);
	    	bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    	}
    	if (!cacheServiceBound) {
	    	bindService(new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.START",
	    			null, this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    	}

        if (audioServiceReceiver == null) {

	    	IntentFilter intentFilter = new IntentFilter("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.STATE_CHANGED");

	        intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");

	        intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.POSITION_CHANGED");

	        intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.TRACK_CHANGED");

	        intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.ERROR");

	        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
	        
	        audioServiceReceiver = new Audio150513$AudioServiceReceiver(this);
	    	if (audioServiceReceiver != null) {
	    		registerReceiver(audioServiceReceiver, intentFilter);
	    	}
        }
        
        if (ringtoneReceiver == null) {
        	IntentFilter intentFilter = new IntentFilter("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.RINGTONE_SET");
        	intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.ERROR");
        	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	ringtoneReceiver = new Audio150513$SetRingtoneReceiver(this);
        	if (ringtoneReceiver != null) {
        		registerReceiver(ringtoneReceiver, intentFilter);
        	}
        }
        
        if (playlistReceiver == null) {
        	IntentFilter intentFilter = new IntentFilter("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.PLAYLIST_LOADED");
        	intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
        	intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.PLAYLIST_SAVED");
        	intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
        	intentFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150513.PlaylistManager.broadcast.ERROR");
        	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	playlistReceiver = new Audio150513$PlaylistManagerReceiver(this);
        	if (playlistReceiver != null) {
        		registerReceiver(playlistReceiver, intentFilter);
        	}
        }
        
        if (cacheReceiver == null) {
        	IntentFilter intentFilter = new IntentFilter(AudioCacheService.broadcastDownloading);
        	intentFilter.addAction(AudioCacheService.broadcastDownloaded);
        	intentFilter.addAction(AudioCacheService.broadcastAlreadyInCache);
        	intentFilter.addAction(AudioCacheService.broadcastDeleted);
        	intentFilter.addAction(AudioCacheService.broadcastStatusChange);
        	intentFilter.addAction(AudioCacheService.broadcastError);
        	intentFilter.addAction(AudioCacheService.broadcastLoaded);
        	intentFilter.addAction(AudioCacheService.broadcastSaved);
        	intentFilter.addAction(AudioCacheService.broadcastCancelled);
        	intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        	// This receiver gets the activity through its field rather than a constructor
        	// argument.
        	cacheReceiver = new Audio150513$AudioCacheServiceReceiver();
        	cacheReceiver.activity = this;
        	registerReceiver(cacheReceiver, intentFilter);
        }

        updateSeekBar();
    }
    
    @Override
    protected void onUserLeaveHint() {
    }
    
    @Override
    protected void onStop() {
        super.onStop();
		if (playlistExpandable) {
			if (!Audio150513_PlaylistManager.isSaving(this)) {
				savePlaylist();
			}
		}
		if (refreshTask != null) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
    	// unbindService is called for a binding that completed or is still pending.
    	if (serviceBound || serviceBinding) {
    		unbindService(serviceConnection);
    		serviceBound = false;
    		serviceBinding = false;
    	}
    	if (cacheServiceBound) {
    		unbindService(cacheConnection);
    		cacheServiceBound = false;
    	}

        if (audioServiceReceiver != null) {
        	unregisterReceiver(audioServiceReceiver);
        	audioServiceReceiver = null;
        }
        
        if (ringtoneReceiver != null) {
        	unregisterReceiver(ringtoneReceiver);
        	ringtoneReceiver = null;
        }
        
        if (playlistReceiver != null) {
        	unregisterReceiver(playlistReceiver);
        	playlistReceiver = null;
        }
        
        if (cacheReceiver != null) {
        	unregisterReceiver(cacheReceiver);
        	cacheReceiver = null;
        }

        trackTitleView = null;
        seekBar = null;

        hideProgress();
        
        ActivityAnalytics.onStop(this);
    }
    
	@Override
	public void onBackPressed() {
		ActivityAnalytics.onBackPressed(this);
		super.onBackPressed();
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Handle clicks on the music control buttons and indicators
	 * @param v View that was clicked
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.play:
		    	if (audioService != null) {
		        	audioService.setPlaylist(playlist);
					audioService.updatePlaylist();
	        		Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					playIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.TRACK_INDEX",
							playlist != null ? playlist.getCurrentIndex() : 0);
	    			playIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.PLAYER_TYPE", 0);
                    startService(playIntent);
		    	}
				break;
			case R.id.pause:
		    	if (audioService != null) { 
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
		    		startService(pauseIntent);
		    	}
				break;
			case R.id.stop:
		    	if (audioService != null) { 
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
		    		startService(stopIntent);
		    	}
				break;
			case R.id.prev:
	    		if (isPlaylistPlaying()) { 
					Intent prevIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(prevIntent);
	    		} else {
		        	if (playlist != null) {
			        	playlist.movePrevious();
			        	BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
			        	if (listAdapter != null) {
			        		listAdapter.notifyDataSetChanged();
			        	}
		        	} else {
		       			Toast.makeText(this, 
		       					R.string.error_no_playlist,
		       					Toast.LENGTH_LONG).show();
		        	}
	        	}
				break;
			case R.id.next:
	    		if (isPlaylistPlaying()) { 
					Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(nextIntent);
	    		} else {
		        	if (playlist != null) {
			        	playlist.moveNext(AdvanceReason.MANUAL);
			        	BaseAdapter listAdapter = (BaseAdapter)getListAdapter();
			        	if (listAdapter != null) {
			        		listAdapter.notifyDataSetChanged();
			        	}
		        	} else {
		       			Toast.makeText(this, 
		       					R.string.error_no_playlist,
		       					Toast.LENGTH_LONG).show();
		        	}
	        	}
				break;
			case R.id.indicator_shuffle_box:
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
	        		setPlaylistMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
	        		setPlaylistMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
				break;
			case R.id.indicator_repeat_box:
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
	        		setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
	        		setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
	        		setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
				break;
			}
		}
	}

    /**
     * Both connections are created at field initialization, so onStart and onStop always bind and
     * unbind the same objects.
     */
    private ServiceConnection serviceConnection = new AudioServiceConnection(this);
    
    private ServiceConnection cacheConnection = new CacheServiceConnection(this);

    /** Connection of {@link Audio150513} to the audio playback service. */
    static final class AudioServiceConnection
            implements ServiceConnection {
        /** Reference to the parent activity. */
        final Audio150513 screen;

        /** Constructor. */
        AudioServiceConnection(final Audio150513 activity) {
            screen = activity;
        }

        /**
         * After storing the service, restarts blinking for a paused player and reconciles
         * playlists. An empty or null service list takes the activity's list; a matching one
         * replaces the activity's list object so both share state, and the adapter is repointed.
         * Any other service list is left alone, so the controls treat this activity's list as not
         * playing.
         */
        @Override
        public void onServiceConnected(final ComponentName className,
                                       final IBinder service) {
            // Cast the IBinder and get the service instance
            screen.audioService =
                    (AudioService) ((ServiceBinder) service)
                            .getService();
            screen.serviceBound = true;

            // Resume seek bar updates
            screen.updateSeekBar();

            // Check if playback paused
            if (screen.audioService.getState()
                    == PlayerState.Paused) {
                Audio150513.startBlinking(screen);
            }

            // Connect to current playlist
            if ((screen.playlist != null)
            && (screen.audioService != null)) {
                // Check if playing different list
                Playlist serviceList = screen.audioService.getPlaylist();
                if ((serviceList == null)
                || (serviceList.size() == 0)) {
                    // Reset service
                    screen.audioService.setPlaylist(screen.playlist);
                    screen.audioService.updatePlaylist();
                    screen.audioService
                            .setAutoResume(false);
                } else if (screen.playlist.matches(serviceList)) {
                    // Sync up with playing list
                    screen.playlist = serviceList;
                    screen.audioService.updatePlaylist();
                    screen.audioService
                            .setAutoResume(false);
                    PlaylistAdapter adapter =
                            (PlaylistAdapter)
                                    screen.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(serviceList);
                    }
                }

                // Check if list update needed
                if (screen.needsListUpdate) {
                    // Play the first track
                    Audio150513.playFirstTrack(
                            screen);
                    Audio150513.clearNeedsListUpdate(screen);
                }
            }

            // Finish initialization
            Audio150513.updateIndicators(screen);
        }

        @Override
        public void onServiceDisconnected(
                final ComponentName className) {
            // Only the bound flag is cleared; the audioService reference stays until onDestroy.
            screen.serviceBound = false;
        }
    }

    /** Connection of {@link Audio150513} to the audio cache service. */
    static final class CacheServiceConnection
            implements ServiceConnection {
        /** Reference to the parent activity. */
        final Audio150513 screen;

        /** Constructor. */
        CacheServiceConnection(final Audio150513 activity) {
            screen = activity;
        }

        /**
         * cacheServiceBound tracks whether the cache service is bound: it is true here and false on
         * disconnect. The saved cache file is loaded again on every connect.
         */
        @Override
        public void onServiceConnected(final ComponentName className,
                                       final IBinder service) {
            // Cast the IBinder and get the service instance
            screen.cacheService =
                    (AudioCacheService) ((ServiceBinder) service)
                            .getService();

            // Mark cache service as bound
            screen.cacheServiceBound = true;

            // Load saved cache state
            screen.cacheService
                    .setItem("Audio150513_cache.dat");

            // Refresh the rows' cache marks; onStop cancels the task
            screen.refreshTask = new CacheRefreshTask();
            // The task needs the activity reference before execute, since it is not passed through
            // the constructor.
            screen.refreshTask.screen = screen;
            screen.refreshTask.execute();
        }

        @Override
        public void onServiceDisconnected(
                final ComponentName className) {
            // Mark cache service as unbound
            screen.cacheServiceBound = false;

            // Clear old cache state
            Audio150513.clearCacheStore(screen);
        }
    }

    /** Listener used by {@link Audio150513} which populates track
     * information after retrieving a result from the track info provider. */
    static final class TrackInfoCallback
            implements MetadataListener {
        /** Reference to the parent activity. */
        final Audio150513 screen;
        /** AudioItem from the caller. */
        final AudioItem item;

        /** Constructor. */
        TrackInfoCallback(final Audio150513 activity,
                          final AudioItem itemNew) {
            screen = activity;
            item = itemNew;
        }

        /**
         * Removes the wait dialog, fills the info fields (artist, album and year empty when no
         * metadata came back), resets the scroll offset and opens the info dialog.
         * showingTrackInfo must be set before showDialog, or onPrepareDialog would leave the
         * dialog unfilled.
         */
        @Override
        public void onMetadataLoaded(
                final TrackMetadata trackInfo) {
            // Remove dialog so saved state is cleared
            screen.removeDialog(DIALOG_TRACK_INFO_WAIT);

            // Clear the task
            Audio150513.clearTrackInfoTask(screen);

            // Set track info
            screen.trackInfoTitle = item.getTitle();
            if (trackInfo != null) {
                screen.trackInfoArtist = trackInfo.getArtist();
                screen.trackInfoAlbum =
                        trackInfo.getAlbum();
                screen.trackInfoYear =
                        trackInfo.getYear();
            } else {
                screen.trackInfoArtist = "";
                screen.trackInfoAlbum = "";
                screen.trackInfoYear = "";
            }
            // Server status is cleared because this path serves files, not live streams.
            screen.trackInfoShoutcast = "";
            screen.trackInfoDescription = item.getDescription();

            // Reset the saved scroll offset
            Audio150513.resetTrackInfoScrollY(screen);

            // Mark as open
            screen.showingTrackInfo = true;

            // Clear the pending item
            Audio150513.clearPendingTrackItem(screen);

            // Show dialog
            screen.showDialog(DIALOG_TRACK_INFO);
        }
    }
}
