package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.AsyncTask;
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
 * Playlist screen with a music control panel. It binds AudioService for playback and sends intents
 * to the playlist manager, ringtone and cache services. Replies come back through four broadcast
 * receivers that are registered in onStart and unregistered in onStop.
 */
public class Audio150514 extends SherlockListActivity implements View.OnClickListener {
	
	// The current theme ID. If it's -1, it hasn't been computed yet.
	int themeId = -1;

	// Action bar theme helper
	private static ActionBarTheme actionBarTheme =
		new ActionBarTheme();
	
	// The StreamType value selected in the preferences
	private StreamType playerType = StreamType.STREAM;

	// The Playlist that the activity is using to display the list
	Playlist playlist;

	// ImageView in the background
	private ImageView backgroundImage;

	/**
	 * Control panel views are looked up lazily the first time they are needed. trackTitleView is
	 * also dropped by playTrack and onStop, and seekBar by onStop, so neither may be assumed
	 * non-null.
	 */
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView trackTitleView;
	private TextView timeCurrentView;
	private TextView timeTotalView;
	SeekBar seekBar;
	/**
	 * The last text given to setTrackTitle. It survives recreation under the "StatusText"
	 * instance-state key.
	 */
	String statusText;

	// Broadcast receiver to update the UI with what the service is doing
	// and whether the now-playing text has changed
	private Audio150514$AudioServiceReceiver audioServiceReceiver;

	// Custom toast reused for all toast popups
	private Toast toast = null;

	// Audio services
	AudioService audioService;
	/**
	 * When this is null, the download and delete actions send intents to AudioCacheService instead
	 * of calling it directly.
	 */
	AudioCacheService cacheService;

	// Broadcast receiver for messages when we set a ringtone
	private Audio150514$SetRingtoneReceiver ringtoneReceiver;

	// Broadcast receiver for playlist manager events
	private Audio150514$PlaylistManagerReceiver playlistReceiver;

	// Broadcast receiver for audio cache service events
	private Audio150514$AudioCacheServiceReceiver cacheReceiver;

	// True if we're bound to the audio service, false otherwise
	boolean serviceBound = false;

	// True if we're trying to bind the audio service, false if
	// we're not
	private boolean serviceBinding = false;

	boolean cacheServiceBound;

	// Whether to allow the user to set ringtone sounds
	private boolean ringtoneAllowed = true;

	// Whether to allow the user to set notification sounds
	private boolean notificationAllowed = true;

	// Whether to allow the user to set alarm sounds
	private boolean alarmAllowed = true;

	// Whether to allow the user to share items in the list
	private boolean shareAllowed = true;
	
	// Whether the Share menu item is enabled
	private boolean shareMenuEnabled = true;

	boolean blinkVisible = false;

	// True if the refresh progress indicator should be shown once the
	// refresh action is available
	private boolean refreshInProgress;

	// Whether we need the refresh action or not.
	private boolean needRefreshAction;

	// Whether the playlist is expandable or not
	private boolean playlistExpandable;

	// A handler, which will be the handler for the UI thread
	private final Handler handler = new Handler();

	// The screen rotation when the activity was created
	private int screenRotation = -1;

	// Current list state (for restoring it across orientation changes)
	private Parcelable listState;

	// Refresh menu item, accessed so we can show the progress indicator
	private MenuItem refreshItem;

	// Offset added to list positions to get playlist indexes
	private int listOffset;

	// Connection to the audio service
	private ServiceConnection audioConnection =
		new AudioServiceConnection(this);

	// Connection to the cache service
	private ServiceConnection cacheConnection =
		new CacheServiceConnection(this);

	// Progress timer, to generate periodic updates to the seek bar
	ProgressTimer progressHelper =
		new ProgressTimer(new ProgressListener(this));

	// The seek bar periodic update runnable
	Runnable seekBarUpdater =
		new SeekBarUpdater(this);

	// An item for which we're trying to get track info, and someone's requested
	// that we show a track info dialog for it
	AudioItem pendingItem;

	// True if we're currently showing the track info dialog, otherwise false
	boolean showingTrackInfo;

	AudioCacheStore cacheStore;

	// The view shown in the track info dialog
	private View trackInfoView;

	// The fields shown in the track info dialog
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	// If we're showing a track info dialog, the vertical scroll position of the
	// text in the track info scroll view.
	int trackInfoScrollY;

	// The last bad HTML we got, so we don't try to load the same one again
	volatile String lastBadHtml;

	// Background task that is cancelled when the activity stops
	private MetadataTask metadataTask;

	// A task that loads the info for a selected item, using either a
	// ShoutcastLoader, an AssetTrackLoader or an UrlTrackLoader as appropriate
	TrackInfoTask currentLoadTask;
		
	// True if the first track should be started when the list is next updated
	boolean restoreListPosition;

	// True for the period between onRetainNonConfigurationInstance() and
	// the next time onPause() is called
	private boolean retainingConfiguration;

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static boolean autoAdvanceEnabled = true;

	/*******************************
	 ******** Helper methods *******
	 *******************************/

	/**
	 * Sets an item as a ringtone, a notification sound, or an alarm sound
	 * @param index The item's position in the playlist
	 * @param ringtoneType One of the valid sound types
	 */
	private void setAsRingtone(int index, int ringtoneType) {

		// Don't continue if the media card is not available
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this,
					getString(R.string.unable_to_set_no_external_storage,
							getTypeName(ringtoneType)),
							Toast.LENGTH_LONG).show();
			return;
		}

		// Don't continue if there is no playlist
		if (playlist == null) {
			Toast.makeText(this,
					R.string.error_no_playlist,
					Toast.LENGTH_LONG).show();
			return;
		}

		// Get the item, if there is one
		AudioItem item = null;
		if (playlist.isValidIndex(index)) {
			item = playlist.getItem(index);
		}

		// If there's no selected item, we can't do anything
		if (item == null) {
			Toast.makeText(this,
					R.string.error_could_not_get_selected_item,
					Toast.LENGTH_LONG).show();
			return;
		}

		// We can't set live streams as ringtones
		if (item.getType().isLive()) {
			Toast.makeText(this,
					getString(R.string.unable_to_set_live_stream,
							getTypeName(ringtoneType)),
							Toast.LENGTH_LONG).show();
			return;
		}

		// We can't set ringtones on a device that has no telephone support
		// (such as a Wi-Fi tablet).
		if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
			// Only the ringtone type is blocked. Notification and alarm sounds are still allowed
			// without telephony.
			Toast.makeText(this,
					R.string.unable_to_set_ringtone_on_wifi,
					Toast.LENGTH_LONG).show();
			return;
		}

		// At this point, we know what to set and where to set it.
		// Set up the service
		Intent intent = new Intent(this, SetRingtoneService.class);
		// These extra keys must match what SetRingtoneService reads. The outcome comes back as the
		// RINGTONE_SET or ERROR broadcast registered in onStart.
		intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.AUDIO_ITEM", item);
		intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.RINGTONE_TYPE", ringtoneType);

		//Run the service
		startService(intent);
	}

	/**
	 * Asks the playlist manager to load the saved playlist
	 * @param maxPlaylistAge The maximum age for which we will accept a saved playlist
	 */
	private void requestPlaylistLoad(long maxPlaylistAge) {
		Intent intent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.action.LOAD",
				null, this, Audio150514_PlaylistManager.class);
		// "Audio150514_playlist.json" is also the file name used by expandPlaylist and
		// savePlaylist, and all three must agree.
		intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME",
				"Audio150514_playlist.json");
		intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxPlaylistAge);
		startService(intent);
	}

	/**
	 * Updates the list with the current playlist contents
	 * @param list The list to update.
	 */
	void updateList(ListView list) {
		// Don't crash if the list view is broken.
		if (list == null) {
			return;
		}
		// The first call creates the adapter. Later calls pass the playlist to the existing
		// adapter's setPlaylist method instead of replacing the adapter.
		if (getListAdapter() == null) {
			setListAdapter(new PlaylistAdapter(this, playlist,
					R.layout.audio_list_row_audio150514));
		} else {
			PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
			if (adapter != null) {
				adapter.setPlaylist(playlist);
			}
		}

		// Reset selection to previous position. Position 0 may
		// not be the current scroll position, if it happened to be
		// a track currently scrolled off the top.
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		if (settings != null) {
			// These values are written by saveListPosition. listIndex is the first visible row and
			// listTop its pixel offset, so a row partly scrolled off keeps its place, e.g. index 5
			// with top -20.
			int index = settings.getInt("listIndex", 0);
			int top = settings.getInt("listTop", 0);
			getListView().setSelectionFromTop(index, top);
		}

		// If requested, start the first track depending on the service state
		if (restoreListPosition) {
			if (playlist != null) {
				if (audioService != null) {
			        boolean isThisPlaylist = playlist.isSameAs(audioService.getPlaylist());
			        if (audioService.isStopped()
			        		|| (audioService.isPaused() && !isThisPlaylist)) {
				        playTrack(0);
			        }
			        // Cleared only once the service exists, so an update arriving before binding
			        // leaves the request for the next update.
			        restoreListPosition = false;
				}
			}
		}
	}

	/**
	 * Clears the pending track info request and posts the track info
	 * to the handler.
	 * 
	 * @param item The current presentation's item
	 * @param shoutcast The corresponding SHOUTcast metadata. It can be blank if we
	 * haven't retrieved the metadata yet.
	 */
	void postTrackInfo(AudioItem item, PlaybackInfo shoutcast) {
		// Get rid of references to our track info loader
		pendingItem = null;
		currentLoadTask = null;
		if (handler != null) {
			handler.post(new AltPlayStartRunnable(this, item, shoutcast));
		}
	}

	/**
	 * Fills in the track info fields from an item and its SHOUTcast metadata.
	 * @param item The item
	 * @param shoutcast The SHOUTcast metadata, or null or the empty metadata
	 * if there is none
	 */
	void setTrackInfo(AudioItem item, PlaybackInfo shoutcast) {
		// Compared by identity with PlaybackInfo.empty(), the empty instance. Only a different
		// object gets the listener summary.
		if (shoutcast != null && shoutcast != PlaybackInfo.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (shoutcast.getSongTitle().length() > 0) {
				// Two line separators leave a blank line between the item text and the stream
				// title, e.g. "Radio", "", "Song".
				trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + shoutcast.getSongTitle();
			} else {
				trackInfoTitle = item.getTitle();
			}
			// The online or offline line depends on shoutcast.getServerStatus() being non-zero. The remaining
			// lines are formatted from the integer fields.
			trackInfoShoutcast = new StringBuilder()
					.append(shoutcast.getServerStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(shoutcast.getCurrentListeners()), Integer.valueOf(shoutcast.getUniqueListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(shoutcast.getPeakListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(shoutcast.getMaxListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(shoutcast.getBitrate())))
					.toString();
		} else {
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always blank here, so onPrepareDialog hides those three
		// sections.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	static void setTrackInfo(Audio150514 activity, AudioItem item, PlaybackInfo info) {
		activity.setTrackInfo(item, info);
	}

	/**
	 * Updates the shuffle indicator in the music control panel.
	 * @param playlistMode New play order
	 * @see #setPlaylistMode(PlayOrder, String)
	 */
	private void updateShuffleIndicator(PlayOrder playlistMode) {
		ImageView image = (ImageView) findViewById(R.id.indicator_shuffle);
		if (image != null) {
			switch (playlistMode) {
			case SEQUENTIAL:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
			}
		}
	}

	/**
	 * Sets the playlist's play order (sequential or shuffle).
	 * 
	 * @param playOrder New play order
	 * @param toastText Text to show in a toast, or null (or a zero-length string)
	 * if the method should not display a toast.
	 * @see #updateShuffleIndicator(PlayOrder)
	 */
	private void setPlaylistMode(PlayOrder playOrder, String toastText) {

		// Update the UI
		if (playlist != null) {
			playlist.setPlayOrder(playOrder);
			// Reshuffles on every switch to SHUFFLE, even if the order was already shuffle.
			if (playOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}

		// Make sure the service has the right one
		Playlist playlistCopy = null;
		if (audioService != null) {
			playlistCopy = audioService.getPlaylist();
		}
		if (playlistCopy != null) {
			playlistCopy.setPlayOrder(playOrder);
			if ((playOrder == PlayOrder.SHUFFLE)) {
				// With no local playlist the service's copy is always shuffled. Otherwise its
				// shuffle is skipped when playlistCopy.hasSameOrder(playlist) holds.
				boolean shouldShuffle = false;
				if (playlist != null) {
					shouldShuffle = !playlistCopy.hasSameOrder(playlist);
				} else {
					shouldShuffle = true;
				}
				if (shouldShuffle) {
					playlistCopy.shuffle();
				}
			}
		}

		// Save our state
		updateShuffleIndicator(playOrder);
		// Play order and repeat mode live in this named preference file, while the list position
		// uses getPreferences. Key names must match getPlaylistMode and getRepeatMode.
		SharedPreferences settings = getSharedPreferences(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity", Activity.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", playOrder.name());
				// commit() writes synchronously, so the value is on disk before the toast appears.
				editor.commit();
			}
		}

		// Tell the user what happened
		if ((toastText != null) && (toastText.length() > 0)) {
			showToast(toastText);
		}
	}

	/**
	 * Updates the repeat indicator in the music control panel.
	 * @param repeatEnum New repeat mode
	 * @see #setRepeatMode(RepeatMode, String)
	 */
	private void updateRepeatIndicator(RepeatMode repeatEnum) {
		ImageView image = (ImageView) findViewById(R.id.indicator_repeat);
		if (image != null) {
			switch (repeatEnum) {
			case OFF:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				image.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
			}
		}
	}

	/**
	 * Sets the playlist's repeat mode.
	 * 
	 * @param repeatMode New repeat mode
	 * @param toastText Text to show in a toast, or null (or a zero-length string)
	 * if the method should not display a toast.
	 * @see #updateRepeatIndicator(RepeatMode)
	 */
	private void setRepeatMode(RepeatMode repeatMode, String toastText) {

		// Update the UI
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);
		SharedPreferences settings = getSharedPreferences(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity", Activity.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}

		// Tell the user what happened
		if ((toastText != null) && (toastText.length() > 0)) {
			showToast(toastText);
		}
	}

	/**
	 * Updates the shuffle and repeat indicators from the saved settings.
	 */
	void updateIndicators() {
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/**
	 * Updates the state of the play and pause buttons.
	 * 
	 * If we are playing the current playlist, we show the pause button.
	 * Otherwise, we show the play button.
	 * 
	 * @param isPlaying Whether the UI should show the playing state
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		
		// Make sure the right playlist is playing
		boolean isShowPause =
				isPlaying && isPlayingCurrentPlaylist();
		
		// update the play button
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			// Exactly one of play and pause is visible at any time.
			if (isShowPause) {
				playButton.setVisibility(android.view.View.GONE);
			} else {
				playButton.setVisibility(android.view.View.VISIBLE);
			}
		}
		
		// Update the pause button
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (isShowPause) {
				pauseButton.setVisibility(android.view.View.VISIBLE);
			} else {
				pauseButton.setVisibility(android.view.View.GONE);
			}
		}
	}

	/**
	 * Determines whether the given string differs from the last bad
	 * HTML we got.
	 * 
	 * @param html The string to check.
	 * @return True if the string is not null and differs from the last
	 * bad HTML, false otherwise.
	 */
	private boolean isLastHtmlChanged(String html) {
		if (html != null) {
			if (!html.equals(lastBadHtml)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Always returns 0 after resetting the field.
	 */
	static int resetTrackInfoScrollY(Audio150514 activity) {
		activity.trackInfoScrollY = 0;
		return 0;
	}

	/**
	 * Returns true if the given URI has a cached file.
	 * @param uri The URI of the item
	 * @return As described
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getPath(uri)).exists();
	}

	/**
	 * Loads and plays a track.
	 * @param index The index of the track in the currently-installed
	 * playlist.
	 */
	private void playTrack(int index) {
		
        AudioItem item;

		// Make the requested track the playlist's current track, then get
		// the item from the list.
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		// Here index is used as an adapter position.
		item = (AudioItem) getListAdapter().getItem(index);
		if (item != null) {
			if (audioService != null) {
				// Hand the playlist to the service
				audioService.setPlaylist(playlist);
				audioService.updatePlaylist();
				audioService.setAutoResume(false);
				
				Intent playIntent =
					new Intent(
							audioService.getPlayAction(),
							null,
							this,
							audioService.getClass());
				playIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.TRACK_INDEX", index);
				startService(playIntent);

				// Clear out the title view so it gets looked up again
				trackTitleView = null;

				// If the service isn't bound yet, bind it.
				if (!serviceBound) {
					// Set before binding so onStart does not bind a second time while this bind is
					// still pending.
					serviceBinding = true;
					bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
				} else {

					// Update the seek bar and the play-pause buttons
					updateSeekBar();
				}
			}
		}
	}

	/**
	 * Passes a new playlist to the audio service, keeping the service's
	 * current track if the new playlist contains it.
	 * @param newPlaylist The new playlist
	 */
	void updateServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				if (!servicePlaylist.matches(playlist)) {
					if (!servicePlaylist.isSameAs(newPlaylist)) {
						// Returns without touching the service when servicePlaylist.isSameAs(newPlaylist)
						// is false. Every other path ends by handing newPlaylist to the service.
						return;
					}
					int index = servicePlaylist.getCurrentIndex();
					// The index is found in this order: the service's recorded index if it still
					// matches getCurrentItem(), else newPlaylist.indexOfItem(currentItem), else
					// newPlaylist.indexOfUri(currentItem.getUri()). It is -1 when there is no current item, and
					// only an index passing newPlaylist.isValidIndex is applied.
					if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							index = newPlaylist.indexOfItem(currentItem);
							if (index == -1) {
								index = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							index = -1;
						}
					}
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				newPlaylist.setPlayerState(audioService.getState());
			}
			audioService.setPlaylist(newPlaylist);
			audioService.updatePlaylist();
		}
	}

	/**
	 * Shows a custom toast with the supplied text.
	 * @param text The text to show. The method does nothing if the string is
	 * null or empty.
	 */
	private void showToast(String text) {
		if ((text != null) && (text.length() > 0)) {
			// One Toast is created lazily and reused, so each call changes the text of the same
			// toast.
			if (toast == null) {
				toast = Toast.makeText(
						this,
						"",
						Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
	 * Translates a sound type value into the name of the type.
	 * @param soundType The sound type
	 * @return The text name of the sound type
	 */
	private String getTypeName(int soundType) {
		String result;
		switch(soundType) {
		case RingtoneManager.TYPE_RINGTONE:
			result = getString(R.string.ringtone);
			break;

		case RingtoneManager.TYPE_NOTIFICATION:
			result = getString(R.string.notification_sound);
			break;

		case RingtoneManager.TYPE_ALARM:
			result = getString(R.string.alarm_sound);
			break;

		default:
			// Only the three RingtoneManager types are accepted. Every caller in this class passes
			// one of them.
			throw new IllegalArgumentException("Invalid type: " + soundType);
		}
		return result;
	}

	/**
	 * Formats a time value for display.
	 * @param time The time to format
	 * @return The formatted time
	 */
	static String formatTime(int time) {
		return TimeFormatter.format(time);
	}

	/**
	 * Sets the text of the total-time field.
	 * @param text The text to set
	 */
	private void setTotalTime(String text) {
		if (timeTotalView == null) {
			timeTotalView = (TextView) findViewById(R.id.time_total);
		}
		if (timeTotalView != null) {
			timeTotalView.setText(text);
		}
	}

	/**
	 * Sets the text of the current-time field.
	 * @param text The text to set
	 */
	final void setCurrentTime(String text) {
		if (timeCurrentView == null) {
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null) {
			timeCurrentView.setText(text);
		}
	}

	/**
	 * Resets the seek bar and the current-time field to zero.
	 */
	void resetSeekBar() {
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		// "0:00" is the same text updateSeekBar shows when there is no position.
		setCurrentTime("0:00");
	}

	/**
	 * Stops the progress timer and shows the current-time field.
	 */
	void stopProgressTimer() {
		// Does nothing until timeCurrentView has been looked up.
		if (progressHelper != null && timeCurrentView != null) {
			progressHelper.stop();
			timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts the progress timer.
	 */
	void startProgressTimer() {
		if (progressHelper != null) {
			progressHelper.start();
		}
	}
	
	/**
	 * Expand the playlist
	 */
	final void expandPlaylist() {
		Intent startIntent = new Intent(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audio150514_PlaylistManager.class);
		PlaylistExpander expander =
				new PlaylistExpander(this);
		Playlist newPlaylist = expander.setFolder(
				"Audio150514/playlist_616883_417767_150514")
				.setKind(PlaylistSource.AUTOMATIC)
				.setPlayOrder(getPlaylistMode())
				.setRepeatMode(getRepeatMode())
				.setActivityName(getClass().getName())
				.build();
		if (newPlaylist != null) {
			Audio150514_PlaylistManager.setPlaylist(newPlaylist);
			// These are the same four resource arrays used to build the fixed playlist in
			// onCreate.
			startIntent.putExtra(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio150514_track_files);
			startIntent.putExtra(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio150514_track_titles);
			startIntent.putExtra(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio150514_track_descriptions);
			startIntent.putExtra(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio150514_track_types);
			startIntent.putExtra(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME",
					"Audio150514_playlist.json");
			startIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(startIntent);

			// Show progress spinner
			showRefreshProgress();
		} else {
			Toast.makeText(this,
					R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			// On failure the list is redrawn from the current playlist and no spinner is shown.
			updateList(getListView());
		}
	}

	/**
	 * Sets the text of the current-track text field.
	 * @param text The text describing the current track
	 */
	final void setTrackTitle(String text) {
		statusText = text;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	/**
	 * Attempts to get the last repeat mode that the user set. It
	 * first tries shared preferences. If the value is not there,
	 * it next tries the repeat mode setting in the current
	 * playlist. Finally, if there isn't one there, it tries
	 * the audio service. If that fails, it uses RepeatMode.OFF.
	 * 
	 * @return The current repeat mode
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode result = null;

		// Retrieve the setting. If it's not in shared preferences, get
		// it from the current playlist
		SharedPreferences settings = getSharedPreferences(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity", Activity.MODE_PRIVATE);
		if (settings != null) {
			String modeName = 
					settings.getString("REPEAT_MODE",
							RepeatMode.OFF.name());
			// The stored value is the enum's name(), as written by setRepeatMode. The OFF default
			// applies until the user first changes the mode.
			result = RepeatMode.valueOf(modeName);
		}

		// If we couldn't get the setting from shared preferences, try the
		// current playlist, if there is one. If there isn't, try the audio
		// service.
		if (result == null) {
			if (playlist != null) {
				result = playlist.getRepeatMode();
			} else if (audioService != null) {
				result = audioService.getRepeatMode();
			} else {

			// If we still haven't got it, set the result to
			// RepeatMode.OFF
				result = RepeatMode.OFF;
			}
		}
		return result;
	}

	/**
	 * Attempts to get the last playlist order that the user set. It
	 * first tries shared preferences. If the value is not there,
	 * it next tries the order setting in the current
	 * playlist. Finally, if there isn't one there, it tries
	 * the audio service. If that fails, it uses PlayOrder.SEQUENTIAL.
	 * 
	 * @return The current play order
	 */
	final PlayOrder getPlaylistMode() {
		PlayOrder result = null;

		// Retrieve the setting. If it's not in shared preferences, get
		// it from the current playlist
		SharedPreferences settings = getSharedPreferences(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity", Activity.MODE_PRIVATE);
		if (settings != null) {
			String modeName = 
					settings.getString("PLAYLIST_MODE",
							PlayOrder.SEQUENTIAL.name());
			// Reads the PlayOrder name() that setPlaylistMode stores under "PLAYLIST_MODE".
			// SEQUENTIAL applies until one is stored.
			result = PlayOrder.valueOf(modeName);
		}

		// If we couldn't get the setting from shared preferences, try the
		// current playlist, if there is one. If there isn't, try the audio
		// service.
		if (result == null) {
			if (playlist != null) {
				result = playlist.getPlayOrder();
			} else if (audioService != null) {
				result = audioService.getPlayOrder();
			} else {

			// If we still haven't got it, use PlayOrder.SEQUENTIAL
				result = PlayOrder.SEQUENTIAL;
			}
		}
		return result;
	}

	/**
	 * Save the list position in preferences
	 */
	private void saveListPosition() {
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		// With no visible rows the offset is 0.
		int top = (v == null) ? 0 : v.getTop();
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);
				// The player state and current track are written only when a playlist exists.
				if (playlist != null) {
					editor.putString("playerState",
							playlist.getPlayerState().name());
					editor.putInt("currentTrack",
							playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Returns true if we're playing the current playlist, false if not
	 * @return As described
	 */
	final boolean isPlayingCurrentPlaylist() {
		if (audioService != null) {
			if (playlist != null) {
				if (playlist.isSameAs(audioService.getPlaylist())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if the device supports telephone operations (a phone, as
	 * opposed to a Wi-Fi tablet), false otherwise. A device with no physical
	 * telephone reports a phone type of PHONE_TYPE_NONE. If there is no
	 * telephony manager, the method returns true.
	 * 
	 * @return As described
	 */
	private boolean hasTelephony() {
		boolean result = true;
		TelephonyManager telephonyManager =
				(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			result = telephonyManager.getPhoneType() !=
					TelephonyManager.PHONE_TYPE_NONE; 
		}
		return result;
	}

	/**
	 * Creates a share intent.
	 * @return The intent to send.
	 */
	private Intent createShareIntent() {
		// If there is a track playing, use that, as long as it's not
		// "No track"
		String shareString = "";
		// Priority order: the service's now-playing text when hasTrack() holds, then the playlist's
		// selected track (getCurrentIndex() not -1), then the app name.
		if (audioService != null && audioService.hasTrack()) {
			String trackName = audioService.getNowPlayingText();
			if (trackName != null) {
				if ((trackName.length() > 0)
						&& !trackName.equals(getString(R.string.no_track))) {
					shareString = getString(
							R.string.listening_to, trackName);
				}
			}
			// If it's a SHOUTcast stream, tack on the current selection
			// and title
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (item.shouldShareUri()) {
					if (shareString.length() > 0) {
						shareString += " ";
					}
					shareString += item.getUri();
				}
			}
		} else if (playlist != null) {

			// Otherwise, if there is one, use the selected track.
			if (playlist.getCurrentIndex() != -1) {
				shareString = describeItem(playlist.getCurrentItem());
			}
		}

		// If there's no string, just share the app name
		if (shareString.length() == 0) {
			shareString = getString(R.string.listening_to,
					ActionBarHelper.getThemeName(this, themeId));
		}

		// Set up the intent
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
		return sendIntent;
	}

	/**
	 * Generates a "listening to" description of the supplied item, including its
	 * title, artist, album, and year.
	 * @param item The item to describe
	 * @return The translated description.
	 */
	private String describeItem(AudioItem item) {
		String result = "";
		if (item != null) {
			String title = item.getTitle();
			if ((title != null) && (title.length() > 0)) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getYear();
				boolean hasArtist =
						(artist != null) && (artist.length() > 0);
				boolean hasAlbum =
						(album != null) && (album.length() > 0);
				boolean hasYear =
						(year != null) && (year.length() > 0);
				// For example, title "Takbir", artist "Choir", no album and year "2012"
				// give "Takbir (Choir, 2012)". A missing field is skipped along with its comma.
				if (hasArtist || hasAlbum || hasYear) {
					result =
							title + " (";
					if (hasArtist) {
						result += artist;
						if (hasAlbum) {
							result += ", " + album;
						}
						if (hasYear) {
							result += ", " + year;
						}
					} else if (hasAlbum) {
						result += album;
						if (hasYear) {
							result += ", " + year;
						}
					} else if (hasYear) {
						result += year;
					}
					result += ")";
				} else {
					result = title;
				}

				// Add the selected SHOUTcast text if present
				if (item.shouldShareUri()) {
					if (result.length() > 0) {
						result += " ";
					}
					result += item.getUri();
				} 
			} else {
				// Without a title, item.getUri() is used on its own.
				String uri = item.getUri();
				if ((uri != null) && (uri.length() > 0)) {
					result = item.getUri();
				}
			}
		}
		// The result always passes through listening_to, even when it is empty.
		result = getString(R.string.listening_to, result);
		return result;
	}

	/*********************************
	 ******** Helper methods *********
	 *********************************/

	// Shows the refresh spinner in the action bar
	private void showRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshInProgress = false;
		} else {
			// The refresh menu item may not exist yet if the options menu hasn't been created. The
			// flag makes onCreateOptionsMenu show the spinner once it finds the item.
			refreshInProgress = true;
		}
	}

	// Hides the refresh spinner in the action bar
	final void hideRefreshProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}
		refreshInProgress = false;
	}

	/**
	 * Updates the seek bar and sets it up for automatic update
	 * if needed.
	 */
	final void updateSeekBar() {
		// Looked up every time because onStop drops the reference.
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			if (audioService != null && isPlayingCurrentPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.hasTrack()) {
					seekBar.setMax(
							audioService.getDuration());

					// Show the track title if the title view hasn't
					// been looked up yet
					if (trackTitleView == null) {
						// playTrack nulls trackTitleView, so after a track starts the title is
						// fetched again from the service here.
						setTrackTitle(audioService.getNowPlayingText());
					}

					// Show the current time. A value of -1 for the
					// current position means there is no position yet,
					// so show zero.
					int currentTime =
							audioService.getCurrentPosition();
					if (currentTime != -1) {
						seekBar.setProgress(
								currentTime);
						setCurrentTime(
								TimeFormatter.format(currentTime));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}

					// Show the total time. A value of -1 means that
					// there is no duration yet, so show zero.
					int totalTime =
							audioService.getDuration();
					if (totalTime != -1) {
						setTotalTime(
								TimeFormatter.format(totalTime));
					} else {
						setTotalTime("0:00");
					}

					// Update the position in one second if the player
					// is on
					if (audioService.isPlaying()) {
						seekBar.postDelayed(
								seekBarUpdater, 1000);
					}
				} else {
					seekBar.setProgress(0);
				}
				
				// Attach a seek bar listener
				seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

				// Update the play-pause button
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		} 
	}
	
	/**
	 * Saves the current playlist.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.action.SAVE", null,
				this, Audio150514_PlaylistManager.class);
		intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME",
				"Audio150514_playlist.json");
		// The playlist is passed to the manager before the SAVE intent starts it.
		Audio150514_PlaylistManager.setPlaylist(playlist);
		startService(intent);
	}

	/*************************
	 ******* Overrides *******
	 *************************/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockListActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		ActivityAnalytics.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles onClick messages from clickable widgets. At the moment, it handles button
	 * clicks only.
	 * @param view The view that the user clicked
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.play:
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.updatePlaylist();
					Intent playIntent =
						new Intent(
									audioService.getPlayAction(),
									null,
									this,
									audioService.getClass());
					playIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.TRACK_INDEX",
							(playlist != null) ? playlist.getCurrentIndex() : 0);
					playIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.PLAYER_TYPE",
							0);
					startService(playIntent);
				}
				break;
			case R.id.pause:
				if (audioService != null) {
					startService(new Intent(
							audioService.getPauseAction(),
							null,
							this,
							audioService.getClass()));
				} 
				break;
			case R.id.stop:
				if (audioService != null) {
					startService(new Intent(
							audioService.getStopAction(),
							null,
							this,
							audioService.getClass()));
				} 
				break;
			case R.id.prev:
				if (isPlayingCurrentPlaylist()) {
					startService(new Intent(
							audioService.getPreviousAction(),
							null,
							this,
							audioService.getClass()));
				} else if (playlist != null) {
					// When the service holds another playlist, prev and next only move this list's
					// selection and redraw it; nothing starts playing.
					playlist.movePrevious();
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this,
							R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.next:
				if (isPlayingCurrentPlaylist()) {
					startService(new Intent(
							audioService.getNextAction(),
							null,
							this,
							audioService.getClass()));
				} else if (playlist != null) {
					playlist.moveNext(AdvanceReason.MANUAL);
					BaseAdapter adapter = (BaseAdapter) getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this,
							R.string.error_no_playlist,
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.indicator_shuffle_box:
				// Any order other than SEQUENTIAL counts as shuffle here, so the toggle always
				// lands on one of the two.
				if (getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					setPlaylistMode(PlayOrder.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
				break;
			case R.id.indicator_repeat_box:
				RepeatMode repeatMode = getRepeatMode();
				// Cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean result = true; // assume the next switch statement will work

		// If there is no playlist, don't crash.
		int index = item.getItemId();
		// An item ID of -1 goes straight to the superclass, so no playlist lookup is tried.
		if (index != -1) {
			// Adjust the index by the list offset
			index += listOffset;

			// Group IDs must match those given in onCreateContextMenu: 1 ringtone, 2 notification,
			// 3 alarm, 4 share, 6 track info. Item IDs hold list positions, which is why
			// listOffset is added above.
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneAllowed) {
					setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;

			case 2:
				if (notificationAllowed) {
					setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;

			case 3:
				if (alarmAllowed) {
					setAsRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;

			case 4:
				// Set up the sender
				Intent sendIntent = null;
				if (shareAllowed) {
					if (playlist != null) {
						AudioItem entry = playlist.getItem(index);
						if (entry != null) {
							String shareString = describeItem(entry);

							// If there's no text, just share
							// the app name
							if (shareString.length() == 0) {
								shareString = getString(R.string.listening_to,
										ActionBarHelper.getThemeName(this, themeId));
							}

							// Set it in the intent
							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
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
				break;

			case 6:
				
				// Get track info
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						pendingItem = audioItem;
						// Showing dialog 3 is what starts the info load. Its onPrepareDialog
						// branch picks a loader for pendingItem, so pendingItem must be set before
						// this call.
						showDialog(3);
			        }
		        }
				break;

			case 11:
				// Get the item from the playlist
				if (playlist != null) {
					AudioItem downloadItem = playlist.getItem(index);
					if (downloadItem != null) {
						// Applies only to items passing downloadItem.isCacheable() that fail the live-stream
						// test used elsewhere.
						if (downloadItem.isCacheable()
								&& !downloadItem.getType().isLive()) {
							// Launch or notify the service
							if (cacheService != null) {
								// The third argument matches the AUTOPLAY extra of the intent
								// fallback: true here, false for group 12.
								cacheService.download(
										downloadItem.getUri(), false, true);
							} else {
								Intent cacheIntent = new Intent(
										"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(),
										AudioCacheService.class);
								cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI",
										downloadItem.getUri());
								cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.AUTOPLAY",
										true);
								startService(cacheIntent);
							}
						}
					}
				}
				break;

			case 12:
				// Get the item from the playlist
				if (playlist != null) {
					AudioItem downloadItem = playlist.getItem(index);
					if (downloadItem != null) {
						if (downloadItem.isCacheable()
								&& !downloadItem.getType().isLive()) {
							// Launch or notify the service
							if (cacheService != null) {
								cacheService.download(
										downloadItem.getUri(), false, false);
							} else {
								Intent cacheIntent = new Intent(
										"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(),
										AudioCacheService.class);
								cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI",
										downloadItem.getUri());
								cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.AUTOPLAY",
										false);
								startService(cacheIntent);
							}
						}
					}
				}
				break;

			case 13:
				// Get the item from the playlist
				if (playlist != null) {
					if (cacheService != null) {
						AudioItem downloadItem = playlist.getItem(index);
						if (downloadItem != null) {
							cacheService.cancelDownload(downloadItem.getUri());
						}
					}
				}
				break;

			case 14:
				playTrack(index);
				break;

			case 15:
				playTrack(index);
				break;

			case 16:
				if (audioService != null) {
					if (playlist != null) {

						// If we're playing the selected item, pause it
						if (playlist.isSameAs(audioService.getPlaylist())) {
							// Acts only when the service holds this playlist and playlist.isCurrentIndex(index)
							// holds.
							if (playlist.isCurrentIndex(index)) {
								audioService.updatePlaylist();
								audioService.setAutoResume(false);
								Intent startIntent = new Intent(
										audioService.getPauseAction(),
										null,
										this,
										audioService.getClass());
								startService(startIntent);
							}
						}
					}
				}
				break;

			case 17:
				if (audioService != null) {
					if (playlist != null) {

						// If we're playing the selected item, stop it
						if (playlist.isSameAs(audioService.getPlaylist())) {
							if (playlist.isCurrentIndex(index)) {
								audioService.updatePlaylist();
								audioService.setAutoResume(false);
								Intent startIntent = new Intent(
										audioService.getStopAction(),
										null,
										this,
										audioService.getClass());
								startService(startIntent);
							}
						}
					}
				}
				break;

			case 18:
				if (audioService != null) {
					boolean needUpdate = false;  // Assume nothing
					if (playlist != null) {

						// See if we're playing the selected item
						boolean playingThis = false;
						if (playlist.isSameAs(audioService.getPlaylist())) {
							if (playlist.isCurrentIndex(index)) {
								playingThis =  true;
							}
						}

						// If we are playing the selected item, reset the
						// player position. In either case, reset the cached
						// position if there is a cache service.
						if (playingThis) {
							audioService.updatePlaylist();
							audioService.setAutoResume(false);
							// Rewinds the service to 0 and also zeroes the cached position. The
							// list is then redrawn so the rows reflect it.
							audioService.seekTo(0);
							if (cacheService != null) {
								cacheService.setPosition(playlist.getUriAt(index), 0);
							}
							needUpdate = true;
						} else if (cacheService != null) {
							cacheService.setPosition(playlist.getUriAt(index), 0);
							needUpdate = true;
						}
						if (needUpdate) {
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;

			case 19:
				// Get the item from the playlist
				if (playlist != null) {
					AudioItem downloadItem = playlist.getItem(index);
					if (downloadItem != null) {

						// Launch or notify the service
						if (cacheService != null) {
							cacheService.deleteCache(downloadItem.getUri());
						} else {
							Intent cacheIntent = new Intent(
									"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DELETE", null,
									getApplicationContext(),
									AudioCacheService.class);
							cacheIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI",
									downloadItem.getUri());
							startService(cacheIntent);
						}
					}
				}
				break;

			default:
				result = super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);

		// Show the music control panel in this layout
		ViewStub musicControlStub = (ViewStub) findViewById(R.id.music_controls);
		if (musicControlStub != null) {
			musicControlStub.setLayoutResource(R.layout.music_controls);
			// With View.NO_ID the inflated view keeps the ID from its own layout.
			musicControlStub.setInflatedId(View.NO_ID);
			View musicControlView = musicControlStub.inflate();
			if (musicControlView == null) {
				musicControlStub.setVisibility(View.GONE);
			} else {
				// Set the title text color; ignore a bad color string.
				TextView title = (TextView) musicControlView.findViewById(R.id.track_title);
				if (title != null) {
					try {
						// A bad color string throws IllegalArgumentException, which is ignored,
						// leaving the default color.
						title.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				} 
			}
		}

		// Hook up the play and pause buttons
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		// Also turn on the indicators
		View shuffle = findViewById(R.id.indicator_shuffle_box);
		if (shuffle != null) {
			shuffle.setOnClickListener(this);
		}
		View repeat = findViewById(R.id.indicator_repeat_box);
		if (repeat != null) {
			repeat.setOnClickListener(this);
		}

		// Get the action bar and set the desired theme
		if (themeId == -1) {
			// Computed only once; -1 marks "not yet".
			themeId = ActionBarHelper.getThemeId(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.applyActionBar(actionBar,
					false,
					actionBarTheme.getOptions(this, "list"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}

		// Make this ListView respond to the context menu
		ListView listView = getListView();
		registerForContextMenu(listView);
		
		// Set the background image
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageHelper.setImage(backgroundImage,
					getResources(),
					R.drawable.audio150514_background_image);
		}
		
		// Set the semi-transparent button bar frosting, if we have a button bar
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// The value is ARGB: alpha 0x7f is 127 of 255, about 50% opacity, over dark grey
			// 0x333333.
			frosting.setBackgroundColor(0x7f333333);
		}
		
		// Restore the saved instance state, if there is one
		boolean showingDialog = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			// The key "LastBad7Html" must match the one in onSaveInstanceState exactly.
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingItem != null) {
				showingDialog = true;
			}
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}

			// Get the other settings saved before the orientation changed (if any)
			refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean(
					"PlaylistIsExpandable");
		}
		
		// Don't restore the list position
		restoreListPosition = false;

		// Create the playlist
		if (!Audio150514_PlaylistManager.isLoadingOrExpanding(this)) {

			// See whether the playlist is expandable
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio150514_track_types,
					R.array.Audio150514_track_files);
			// An expandable playlist arrives from the manager later, so updateList is not called
			// on this path. A fixed playlist is built and shown at once.
			if (playlistExpandable) {
				// Ask the playlist manager to load the saved playlist. It
				// will notify us when it's ready.
				needRefreshAction = true;
				requestPlaylistLoad(
					(!showingTrackInfo && !showingDialog) ? Audio150514_PlaylistManager.DEFAULT_MAX_AGE_MILLISECS : 0);
			} else {
				// Build the playlist from the compiled-in track list
				PlaylistExpander expander =
						new PlaylistExpander(this);
				playlist = expander.setFolder(
						"Audio150514/playlist_616883_417767_150514")
						.setTracks(this,
								R.array.Audio150514_track_files,
								R.array.Audio150514_track_titles,
								R.array.Audio150514_track_descriptions,
								R.array.Audio150514_track_types)
						.setKind(PlaylistSource.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setActivityName(getClass().getName())
						.build();
				updateList(listView);
			}
		} else {

			// If this is a new activity, we have an expandable playlist
			// if there are resources for it.
			if (savedInstanceState == null) {
				// On recreation, playlistExpandable and needRefreshAction come from the saved
				// bundle instead.
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio150514_track_types,
						R.array.Audio150514_track_files);
				this.needRefreshAction = playlistExpandable;
			}

			// If the playlist manager is busy, show the progress indicator. 
			if (Audio150514_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		
		// Declare that we want the volume control to adjust the audio volume
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Show the contents of the activity and track it
		ActivityAnalytics.setupLayout(
				this,
				(LinearLayout) findViewById(R.id.contentLayout));
		TrackingHelper.register(this);

		// Get the screen rotation
		Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// The rotation stays -1 if there is no display.
		if (display != null)
			screenRotation = display.getRotation();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

        // Adjust the position by the list offset
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = info.position + listOffset;

		// Set the context menu header
		String title = "";
		if (playlist != null) {
			// If playlist.isValidIndex rejects the index, the menu gets no header and no items.
			if (playlist.isValidIndex(index)) {
				AudioItem item = playlist.getItem(index);
				if (item != null) {
					title = item.getTitle();
					menu.setHeaderTitle(title);

					// Add an option that lets the user get the track info
					menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
				} else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}

				// Add the menu items that are allowed
				if (ringtoneAllowed && hasTelephony()) {
					menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
				}
				if (notificationAllowed) {
					menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
				}
				if (alarmAllowed) {
					menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
				}
				if (shareAllowed) {
					menu.add(4, info.position, 0, R.string.audio_context_menu_share);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		// Create the dialog based on the ID.
		switch (id) {
		// Dialog IDs are 0 for about, 2 for track info and 3 for the progress dialog shown while
		// info loads. They must match showDialog calls and the cases in onPrepareDialog.
		case 0:
			dialog =
					AboutDialog.createAboutDialog(this);
			break;
		case 2:
			LayoutInflater inflater =
					LayoutInflater.from(this);

			// A managed dialog is built once per ID and reused, while onPrepareDialog runs before
			// every showing. Keeping the inflated view in trackInfoView lets onPrepareDialog
			// refill its fields each time.
			trackInfoView = inflater.inflate(
					R.layout.audio_track_info, null);

			AlertDialog.Builder infoBuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this))
					.setOnCancelListener(new TrackInfoCancelListener(this));
			dialog = infoBuilder.create();
			break;
		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new TrackInfoProgressCancelListener(this));
			break;
		default:

			// We didn't get any of our dialogs, so ask the superclass to
			// handle it.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the share menu
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if (shareMenuEnabled) {
			MenuItem shareItem =
					menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider actionProvider =
						(ShareActionProvider) shareItem.getActionProvider();
				if (actionProvider != null) {
					actionProvider.setShareHistoryFileName(
							"share_history.xml");
					actionProvider.setShareIntent(
							createShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		
		// Inflate the default menu handled by the base class
		inflater.inflate(R.menu.default_options_menu, menu);

		// If we need a refresh option, get a handle on it so we
		// can show the progress indicator. Otherwise, remove it.
		if (needRefreshAction) {
			refreshItem =
					menu.findItem(R.id.refresh);
			// Replays a spinner request that arrived before the menu existed. showRefreshProgress
			// then clears the flag because refreshItem is now set.
			if (refreshInProgress) {
				showRefreshProgress();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		ActivityAnalytics.onDestroy(this);
		super.onDestroy();

		// Cancel any track info load in progress
        if (currentLoadTask != null) {
            currentLoadTask.cancel(true);
            currentLoadTask = null;
        }
        pendingItem = null;
        this.audioService = null;
        
        // Let the background image be GC'd by clearing its Drawable if there is one
        if (backgroundImage != null) {
            // Drops both the image and the background drawable so the view holds neither.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);

            // Also, set it to null
            backgroundImage = null;
        }
	}

	@Override
	protected void onListItemClick(ListView parent, View v, int position, long id) {
		int index = position + listOffset;
		// A negative index, possible only with a negative listOffset, is ignored.
		if (index >= 0) {
			playTrack(index);
		}
		super.onListItemClick(parent, v, position,id);
	}

	/*
	 * (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockListActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
			case R.id.stop:
	        	if (audioService != null) {
					startService(new Intent(
							audioService.getStopAction(),
							null,
							this,
							audioService.getClass()));
		        }
		        result = true;
				break;
	
			case R.id.share:
				startActivity(createShareIntent());
				result = true;
				break;

			case R.id.shuffle_mode_on:
				// result stays false, so the item still passes through ActionBarHelper.handleMenuItem and then
				// the superclass.
				setPlaylistMode(PlayOrder.SHUFFLE, null);
				break;

			case R.id.shuffle_mode_off:
				setPlaylistMode(PlayOrder.SEQUENTIAL, null);
				break;

			case R.id.repeat_mode_off:
				// Repeat changes from the menu need a playlist; the control panel toggle does not.
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					result = true;
				}
				break;

			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					result = true;
				}
				break;

			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					result = true;
				}
				break;

			case R.id.refresh:
				// The position is saved before expanding so updateList can restore it when the new
				// list is shown.
				saveListPosition();
				expandPlaylist();
				result = true;
				break;

			case R.id.goto_current_track:
				Toast.makeText(this,
						R.string.no_current_track,
						Toast.LENGTH_LONG).show();
				result = true;
				break;

			default:
				break;

		}
		if (result
				|| ActionBarHelper.handleMenuItem(this, item)) {
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		ActivityAnalytics.onPause(this);
		super.onPause();
		// Saved on every pause so updateList can restore the scroll position.
		saveListPosition();

		// We're no longer retaining the configuration
		retainingConfiguration = false;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		// We have to update the track info since it can change
		case 2:
			// Each section below is shown only when its text is non-empty. Otherwise it is hidden
			// along with its heading and divider.
			if (showingTrackInfo) {
				if (trackInfoView != null) {

					// Set the title text
					TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
					if (titleView != null) {

						// If we have a descriptive title, use it.
						if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
							titleView.setText(trackInfoTitle);
						} else {
							titleView.setText(getString(R.string.track_has_no_title));
						}
					}

					// Do the artist header stuff
					View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView.findViewById(R.id.artist_line);
					TextView artistView = (TextView) trackInfoView.findViewById(R.id.artist_text);
					if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.VISIBLE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.VISIBLE);
						}
						if (artistView != null) {
							artistView.setText(trackInfoArtist);
							artistView.setVisibility(View.VISIBLE);
						}
					} else {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.GONE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}
						if (artistView != null) {
							artistView.setVisibility(View.GONE);
						}
					}

					// Do the album header stuff
					View albumHeading = trackInfoView.findViewById(R.id.album_heading);
					View albumLine = trackInfoView.findViewById(R.id.album_line);
					TextView albumView = (TextView) trackInfoView.findViewById(R.id.album_text);
					if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.VISIBLE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.VISIBLE);
						}
						if (albumView != null) {
							albumView.setText(trackInfoAlbum);
							albumView.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.GONE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}
						if (albumView != null) {
							albumView.setVisibility(View.GONE);
						}
					}

					// Do the year header stuff
					View yearHeading = trackInfoView.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					TextView yearView = (TextView) trackInfoView.findViewById(R.id.year_text);
					if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.VISIBLE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.VISIBLE);
						}
						if (yearView != null) {
							yearView.setText(trackInfoYear);
							yearView.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.GONE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}
						if (yearView != null) {
							yearView.setVisibility(View.GONE);
						}
					}

					// Do the SHOUTcast header stuff
					View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
					TextView shoutcastView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
					if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.VISIBLE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}
						if (shoutcastView != null) {
							shoutcastView.setText(trackInfoShoutcast);
							shoutcastView.setVisibility(View.VISIBLE);
						}
					} else {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.GONE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}
						if (shoutcastView != null) {
							shoutcastView.setVisibility(View.GONE);
						}
					}

					// Do the description header stuff
					View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView.findViewById(R.id.description_line);
					TextView descriptionView = (TextView) trackInfoView.findViewById(R.id.description_text);
					if ((trackInfoDescription != null)
							&& (trackInfoDescription.length() > 0)) {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (descriptionView != null) {
							descriptionView.setText(trackInfoDescription);
							descriptionView.setVisibility(View.VISIBLE);

							// Adjust the scroll view once it has been laid out
							ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// Posted so it runs after the scroll view has been laid out.
								scrollView.post(new ScrollToBottomRunnable(this, scrollView));
							}
						}
					} else {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.GONE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.GONE);
						}
						if (descriptionView != null) {
							descriptionView.setVisibility(View.GONE);
						}
					}
				}
			}
			break;

		// Get the info
		case 3:
			AudioItem item = pendingItem;
			if (item != null) {
				// Get the info
					if (item.getType().isLive()) {
						// A new load starts only when item.getUri() differs from lastBadHtml. A null
						// item.getUri() counts as unchanged, and while lastBadHtml is null any non-null
						// value counts as changed. When unchanged, the empty metadata is posted at
						// once and nothing is loaded.
						if (isLastHtmlChanged(item.getUri())) {
							pendingItem = item;
							MetadataCallback metadataCallback = new MetadataCallback(this, item);
							ShoutcastLoader loader = new ShoutcastLoader(
									metadataCallback);
							currentLoadTask = loader;
							loader.execute(item.getUri());
						} else {  // HTML hasn't changed since last time
							postTrackInfo(item, PlaybackInfo.empty());
						}
					} else {
						pendingItem = item;
						TrackLoadCallback trackLoadCallback = new TrackLoadCallback(
								this, item);
						if (item.isAsset()) {
							AssetTrackLoader loader = new AssetTrackLoader(
									trackLoadCallback);
							currentLoadTask = loader;
							try {
								String trackPath = item.getUri();
								String directory = (playlist != null) ? playlist.getFolder() : null;
								// A relative asset path gets the playlist folder prefixed unless
								// that folder is null or empty. For example, folder "dir" and
								// track "a.mp3" give "dir/a.mp3".
								if ((directory != null)
										&& !"".equals(directory)) {
									trackPath = directory + "/" + trackPath;
								}
								AssetFileDescriptor asset = getAssets().openFd(trackPath);
								loader.execute(asset);
							} catch (IOException e) {

								// Can't load the info in this case, set pendingItem to null
								// so it doesn't get loaded. Instead, post a message to handler.
								e.printStackTrace();
								// Both are cleared so nothing refers to a load that never started.
								// The error is reported through the handler rather than inside
								// onPrepareDialog.
								currentLoadTask = null;
								pendingItem = null;
								if (handler != null) {
									handler.post(new TrackLoadErrorPoster(this, item));
								}
							}
						} else {
							UrlTrackLoader loader = new UrlTrackLoader(trackLoadCallback);
							currentLoadTask = loader;
							loader.execute(item.getUri());
						}
					}
			} else {
				if (handler != null) {
					// With no pending item, the handler is given a runnable instead of starting a
					// loader.
					handler.post(new NoTrackPoster2(this));
				}
			}
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item;

		// Set the shuffle options menu to the correct checked state
		item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				PlayOrder order = getPlaylistMode();
				// Both submenus are checked from the stored preferences, not from the service.
				item = subMenu.findItem(
						(order == PlayOrder.SEQUENTIAL)
								? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		// Set the repeat options menu to the correct checked state
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null) {
				RepeatMode repeatMode = getRepeatMode();
				int resource;
				switch (repeatMode) {
				case OFF:
					resource = R.id.repeat_mode_off;
					break;

				case ONE_TRACK:
					resource = R.id.repeat_mode_single;
					break;

				case ALL_TRACKS:
					resource = R.id.repeat_mode_all;
					break;

				default:
					resource = R.id.repeat_mode_off;
				}
				item = subMenu.findItem(resource);
				if (item != null) {
					item.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityAnalytics.onRestart();
			PlaylistStatus status = Audio150514_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				// Uses the same one-day maximum age as onCreate. Any other status does nothing
				// here.
				requestPlaylistLoad(Audio150514_PlaylistManager.DEFAULT_MAX_AGE_MILLISECS);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restore the list view state if there is any
		listState = savedInstanceState.getParcelable("listState");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Restore the list state, if any
		if (listState != null) {
			// Cleared after use, so the saved list state is applied only once.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		
		ActivityAnalytics.onResume(this);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRetainNonConfigurationInstance()
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Stays true until the next onPause.
		retainingConfiguration = true;
		return super.onRetainNonConfigurationInstance();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Save the list view position
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);

		// Save any pending track metadata request, its HTML and the scroll view
		// position of the track info dialog, if we're showing it
		if (pendingItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
		}
		savedInstanceState.putString("LastBad7Html", lastBadHtml);
		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View child = trackInfoView.findViewById(R.id.scrollview);
				if (child != null) {
					// The scroll position is saved only while the track info dialog is showing.
					trackInfoScrollY = child.getScrollY();
					savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
				}
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);

		// Save the activity settings
		savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		savedInstanceState.putString("StatusText", statusText);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityAnalytics.onStart(this);

		// Set the action bar background as required
		ActionBarHelper.applyThemeStyle(getSupportActionBar(), themeId);

		// Set the player string from the preferences
		playerType = PodcastPreferences.getPlayerType(this);
		
		// Bind the audio service if it isn't already bound. This will fire
		// up the service if it's not running already.
		if (!serviceBound && !serviceBinding) {
			// Two flags guard against a second bind: serviceBound once connected, and
			// serviceBinding while the connection is pending. onStop clears both after unbinding.
			serviceBinding = true;
			Intent playIntent = new Intent(
							"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.audio.action.START",
							null,
							this,
							AudioService.class);
			playIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.PLAYER_TYPE", 0);
			bindService(playIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		// Bind the cache service too; cacheServiceBound is set by its connection.
		if (!cacheServiceBound) {
			bindService(new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.START",
					null, this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		}

		// Also install a broadcast receiver for messages from the audio
		// service
		if (audioServiceReceiver == null) {
			IntentFilter serviceFilter =
					new IntentFilter(
							"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.STATE_CHANGED");
			serviceFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.NOW_PLAYING_TEXT_CHANGED");
			serviceFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.POSITION_CHANGED");
			serviceFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.TRACK_CHANGED");
			serviceFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.ERROR");
			serviceFilter.addCategory(Intent.CATEGORY_DEFAULT);		
			audioServiceReceiver = new Audio150514$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				// Each receiver is registered only when its field is null and unregistered and
				// nulled in onStop, which keeps the registrations paired.
				registerReceiver(audioServiceReceiver, serviceFilter);
			}
		}

		// And install one for messages from the ringtone-setter service
		if (ringtoneReceiver == null) {
			IntentFilter ringtoneFilter =
					new IntentFilter(
							"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Audio150514$SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
		}

		// And install one for messages from the playlist manager service
		if (playlistReceiver == null) {
			IntentFilter playlistFilter =
					new IntentFilter(
							"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistFilter.addAction(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistFilter.addAction(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistFilter.addAction(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistFilter.addAction(
					"com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.ERROR");
			playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);	
			playlistReceiver = new Audio150514$PlaylistManagerReceiver(this);
			if (playlistReceiver != null) {
				registerReceiver(playlistReceiver, playlistFilter);
			}
		}

		// And install one for messages from the audio cache service
		if (cacheReceiver == null) {
			IntentFilter cacheFilter = new IntentFilter(AudioCacheService.broadcastDownloading);
			cacheFilter.addAction(AudioCacheService.broadcastDownloaded);
			cacheFilter.addAction(AudioCacheService.broadcastAlreadyInCache);
			cacheFilter.addAction(AudioCacheService.broadcastDeleted);
			cacheFilter.addAction(AudioCacheService.broadcastStatusChange);
			cacheFilter.addAction(AudioCacheService.broadcastError);
			cacheFilter.addAction(AudioCacheService.broadcastLoaded);
			cacheFilter.addAction(AudioCacheService.broadcastSaved);
			cacheFilter.addAction(AudioCacheService.broadcastCancelled);
			cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = new Audio150514$AudioCacheServiceReceiver();
			cacheReceiver.activity = this;
			registerReceiver(cacheReceiver, cacheFilter);
		}

		// Update the player panel if it's present
		updateSeekBar();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Save an expandable playlist unless the playlist manager says otherwise
		if (playlistExpandable) {
			// Saved unless Audio150514_PlaylistManager.isSavingOrExpanding(this) holds.
			if (!Audio150514_PlaylistManager.isSavingOrExpanding(this)) {
				savePlaylist();
			}
		}

		if (metadataTask != null) {
			metadataTask.cancel(true);
			metadataTask = null;
		}
		
		// Unbind the audio service
		if (serviceBound || serviceBinding) {
			unbindService(audioConnection);
			serviceBound = false;
			// serviceBinding is cleared too, so the next onStart binds again.
			serviceBinding = false;
		}

		// Unbind the cache service
		if (cacheServiceBound) {
			unbindService(cacheConnection);
			cacheServiceBound = false;
		}

		// Unregister the audio service receiver
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		// Unregister the ringtone service receiver
		if (ringtoneReceiver != null) {
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		// Unregister the playlist manager receiver
		if (playlistReceiver != null) {
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Unregister the audio cache service receiver
		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}

		// Clear view references.
		trackTitleView = null;
		// Both views are looked up again on demand. updateSeekBar always calls findViewById, and
		// setTrackTitle does when its field is null.
		seekBar = null;

		// Hide the spinner
		hideRefreshProgress();
		
		ActivityAnalytics.onStop(this);
	}

	/*
	 * User is leaving the activity.
	 * @see android.app.Activity#onUserLeaveHint()
	 */
	@Override
	protected void onUserLeaveHint() {
	}

	/*******************************
	 ******** Helper classes *******
	 *******************************/

	/**
	 * Connection to the audio service. Only the bound flag is cleared on disconnect; audioService
	 * keeps its last value.
	 */
	static final class AudioServiceConnection implements ServiceConnection {
		final Audio150514 activity;

		AudioServiceConnection(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			activity.audioService = (AudioService) ((ServiceBinder) service).getService();
			activity.serviceBound = true;
			activity.updateSeekBar();
			// A paused service starts the blinking time before the playlist is reconciled.
			if (activity.audioService.getState() == PlayerState.Paused) {
				activity.startProgressTimer();
			}

			if (activity.playlist != null && activity.audioService != null) {
				Playlist servicePlaylist = activity.audioService.getPlaylist();
				// An idle service, with no playlist or an empty one, takes this screen's list. A
				// service playing this same list is adopted, so both share one instance.
				if (servicePlaylist == null || servicePlaylist.size() == 0) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.updatePlaylist();
					activity.audioService.setAutoResume(false);
				} else if (activity.playlist.matches(servicePlaylist)) {
					activity.playlist = servicePlaylist;
					activity.audioService.updatePlaylist();
					activity.audioService.setAutoResume(false);
					PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}

				if (activity.restoreListPosition) {
					activity.playTrack(0);
					activity.restoreListPosition = false;
				}
			}

			activity.updateIndicators();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			activity.serviceBound = false;
		}
	}

	/**
	 * Connection to the audio cache service. The screen's cache file is loaded on every connect.
	 */
	static final class CacheServiceConnection implements ServiceConnection {
		final Audio150514 activity;

		CacheServiceConnection(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
			activity.cacheServiceBound = true;
			activity.cacheService.setItem("Audio150514_cache.dat");
			// Refresh the rows' cache marks; onStop cancels the task.
			activity.metadataTask = new MetadataTask();
			activity.metadataTask.activity = activity;
			activity.metadataTask.execute();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// The flag is cleared but cacheService keeps its last value.
			activity.cacheServiceBound = false;
			activity.cacheStore = null;
		}
	}

	/**
	 * Blinks the current-time field while paused. Each run applies the blinkVisible flag and then
	 * flips it, so successive runs alternate. Nothing happens until the field has been looked up.
	 */
	static final class ProgressListener implements Runnable {
		final Audio150514 activity;

		ProgressListener(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.timeCurrentView != null) {
				if (activity.blinkVisible) {
					activity.timeCurrentView.setVisibility(View.VISIBLE);
				} else {
					activity.timeCurrentView.setVisibility(View.INVISIBLE);
				}
				activity.blinkVisible = !activity.blinkVisible;
			}
		}
	}

	/**
	 * Moves the seek bar with playback, and posts itself again after one second while the service
	 * is playing. A position of -1 means unknown: the label shows 0:00.
	 */
	static final class SeekBarUpdater implements Runnable {
		final Audio150514 activity;

		SeekBarUpdater(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.audioService != null && activity.seekBar != null) {
				int currentPosition = activity.audioService.getCurrentPosition();
				activity.seekBar.setProgress(currentPosition);
				if (currentPosition != -1) {
					activity.setCurrentTime(formatTime(currentPosition));
				} else {
					activity.setCurrentTime("0:00");
				}
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.seekBarUpdater, 1000);
				}
			}
		}
	}

	/**
	 * Seeks when the user drags the seek bar. The player seeks only while this screen's playlist
	 * is playing, but the time label follows the thumb either way.
	 */
	static final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		final Audio150514 activity;

		SeekBarChangeListener(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && activity.audioService != null) {
				if (activity.isPlayingCurrentPlaylist()) {
					activity.audioService.seekTo(progress);
				}
				activity.setCurrentTime(formatTime(progress));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	// Clears showingTrackInfo when the track info dialog's button is clicked
	static final class TrackInfoOkListener implements DialogInterface.OnClickListener {
		final Audio150514 activity;

		TrackInfoOkListener(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.showingTrackInfo = false;
		}
	}

	// Clears showingTrackInfo when the track info dialog is cancelled
	static final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
		final Audio150514 activity;

		TrackInfoCancelListener(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			activity.showingTrackInfo = false;
		}
	}

	/**
	 * Cancels the track info load when its progress dialog is cancelled. Without a load task
	 * nothing is reset.
	 */
	static final class TrackInfoProgressCancelListener implements DialogInterface.OnCancelListener {
		final Audio150514 activity;

		TrackInfoProgressCancelListener(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (activity.currentLoadTask != null) {
				activity.currentLoadTask.cancel(true);
				activity.pendingItem = null;
				activity.currentLoadTask = null;
				activity.removeDialog(3);
			}
		}
	}

	// Restores the saved vertical scroll position of the track info text
	static final class ScrollToBottomRunnable implements Runnable {
		final Audio150514 activity;
		final ScrollView scrollView;

		ScrollToBottomRunnable(Audio150514 activity, ScrollView scrollView) {
			this.activity = activity;
			this.scrollView = scrollView;
		}

		@Override
		public void run() {
			scrollView.scrollTo(0, activity.trackInfoScrollY);
		}
	}

	/**
	 * Receives the SHOUTcast status of a live stream. Errors -1 and -3 keep the page as
	 * lastBadHtml, so the same bad page is not fetched again.
	 */
	static final class MetadataCallback implements PlaybackEventListener {
		final Audio150514 activity;
		final AudioItem item;

		MetadataCallback(Audio150514 activity, AudioItem item) {
			this.activity = activity;
			this.item = item;
		}

		@Override
		public void onPlaybackInfo(PlaybackInfo info) {
			activity.postTrackInfo(item, info);
		}

		@Override
		public void onError(String html, int code) {
			switch (code) {
			case ShoutcastLoader.ERROR_HTTP:
			case ShoutcastLoader.ERROR_BAD_PAGE:
				activity.lastBadHtml = html;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Receives the tags of an asset or remote track and shows them in the track info dialog. The
	 * title and description come from the item; a null result blanks artist, album and year.
	 */
	static final class TrackLoadCallback implements MetadataListener {
		final Audio150514 activity;
		final AudioItem item;

		TrackLoadCallback(Audio150514 activity, AudioItem item) {
			this.activity = activity;
			this.item = item;
		}

		@Override
		public void onMetadataLoaded(TrackMetadata metadata) {
			activity.removeDialog(3);
			activity.currentLoadTask = null;
			activity.trackInfoTitle = item.getTitle();
			if (metadata != null) {
				activity.trackInfoArtist = metadata.getArtist();
				activity.trackInfoAlbum = metadata.getAlbum();
				activity.trackInfoYear = metadata.getYear();
			} else {
				activity.trackInfoArtist = "";
				activity.trackInfoAlbum = "";
				activity.trackInfoYear = "";
			}
			activity.trackInfoShoutcast = "";
			activity.trackInfoDescription = item.getDescription();
			activity.trackInfoScrollY = 0;
			activity.showingTrackInfo = true;
			activity.pendingItem = null;
			activity.showDialog(2);
		}
	}

	// Shows the track info dialog with only the item's own title and description
	static final class TrackLoadErrorPoster implements Runnable {
		final Audio150514 activity;
		final AudioItem item;

		TrackLoadErrorPoster(Audio150514 activity, AudioItem item) {
			this.activity = activity;
			this.item = item;
		}

		@Override
		public void run() {
			new TrackLoadCallback(activity, item).onMetadataLoaded(null);
		}
	}

	// Removes the progress dialog and tells the user there is no track info
	static final class NoTrackPoster2 implements Runnable {
		final Audio150514 activity;

		NoTrackPoster2(Audio150514 activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.removeDialog(3);
			Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Refreshes the cache state of the playlist items, as the other screens' cache tasks do. The
	 * activity must be assigned before execute. The result is true only when a cached flag or a
	 * state changed, and only then is the list redrawn.
	 */
	static final class MetadataTask extends AsyncTask<Void, Void, Boolean> {
		Audio150514 activity;

		MetadataTask() {
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			boolean mustRefresh = false;
			if (activity.playlist != null && activity.cacheService != null) {
				boolean isPreservePlayed = Prefs.isPreservePlayed();
				boolean isPreserveDeleted = Prefs.isPreserveDeleted();
				// Without an audio service only the cached flags are cleared.
				boolean isThisPlaylist = activity.audioService != null
						&& activity.playlist.isSameAs(activity.audioService.getPlaylist());
				AudioItem currentItem = isThisPlaylist
						? activity.audioService.getCurrentItem() : AudioItem.createEmpty();
				int count = activity.playlist.size();
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem item = activity.playlist.getItem(i);
					if (item == null) {
						continue;
					}
					String guid = item.getId();
					boolean isCurrent = item.isSameAs(currentItem);
					if (activity.cacheService.contains(guid)) {
						CacheItem cacheItem = activity.cacheService.getItem(guid);
						if (cacheItem.isCached()
								&& (!isPreservePlayed || !activity.isCached(guid))) {
							activity.cacheService.setDownloaded(guid, false);
							mustRefresh = true;
						}
						if (activity.audioService != null) {
							CacheState cacheState = cacheItem.getState();
							if (isPreserveDeleted && cacheState == CacheState.QUEUED) {
								if (item.isCacheable() && !item.isAsset()) {
									activity.cacheService.setQueued(guid, false, false);
								}
							} else if ((cacheState == CacheState.PLAYING
									|| cacheState == CacheState.STREAMING)
									&& (!isThisPlaylist || !isCurrent)) {
								activity.cacheService.setState(guid, CacheState.STOPPED);
								mustRefresh = true;
							}
						}
					}
					if (isThisPlaylist && isCurrent) {
						if (activity.audioService.isPlaying()) {
							activity.cacheService.setState(guid, activity.audioService.isStreaming()
									? CacheState.STREAMING : CacheState.PLAYING);
							mustRefresh = true;
						} else if (activity.audioService.isPaused()) {
							activity.cacheService.setState(guid, CacheState.PAUSED);
							mustRefresh = true;
						}
					}
				}
			}
			return Boolean.valueOf(mustRefresh);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!isCancelled() && result.booleanValue()) {
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
