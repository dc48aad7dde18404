/*
 * Shows a track list defined by resource arrays as a playable list screen, driving a bound
 * AudioService for playback and a bound AudioCacheService for downloads. onStart binds both
 * services and registers three broadcast receivers, and onStop saves an expandable playlist,
 * unbinds the services and unregisters the receivers, so the service fields are only dependable
 * between those two calls. When the track arrays are expandable, the playlist is loaded, expanded
 * and saved by sending intents to Audio150512_PlaylistManager; otherwise onCreate builds it
 * directly from the arrays. Taps, context-menu items and option items become intents to the
 * services, while shuffle and repeat choices are stored in shared preferences and applied to both
 * the activity's and the service's playlist. Track details are fetched by background loaders
 * behind a progress dialog and then shown in an info dialog.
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
import android.content.res.AssetFileDescriptor;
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

public class Audio150512 extends SherlockListActivity implements View.OnClickListener {
    private static boolean enabled = true;

    /**
     * PLAYER_STATE_KEY, CURRENT_TRACK_KEY, LIST_INDEX_KEY and LIST_TOP_KEY go to the activity's
     * own getPreferences file, where saveViewState writes them and restoreList reads the two list
     * keys back. PLAYLIST_MODE_KEY and REPEAT_MODE_KEY go to the SETTINGS_NAME file, so shuffle
     * and repeat choices outlive the activity.
     */
    private static final String PLAYER_STATE_KEY = "playerState";
    private static final String CURRENT_TRACK_KEY = "currentTrack";
    private static final String SETTINGS_NAME = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioActivity";
    private static final String PLAYLIST_MODE_KEY = "PLAYLIST_MODE";
    private static final String REPEAT_MODE_KEY = "REPEAT_MODE";
    private static final String LIST_INDEX_KEY = "listIndex";
    private static final String LIST_TOP_KEY = "listTop";
    private static final String TRACK_INFO_SCROLL_Y_KEY = "TrackInfoScrollY";

    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back (LISTSTATE_KEY is read
     * in onRestoreInstanceState), so the info dialog's texts, the refresh spinner state and the
     * status line survive a configuration change. GETTING_INFO_KEY holds the pending AudioItem as
     * a Parcelable, and its presence on restore means a metadata fetch was under way.
     */
    private static final String GETTING_INFO_KEY = "GettingTrackInfo";
    private static final String SHOWING_INFO_KEY = "ShowingTrackInfo";
    private static final String TRACK_INFO_TITLE_KEY = "TrackInfoTitle";
    private static final String TRACK_INFO_ALBUM_KEY = "TrackInfoAlbum";
    private static final String TRACK_INFO_ARTIST_KEY = "TrackInfoArtist";
    private static final String TRACK_INFO_YEAR_KEY = "TrackInfoYear";
    private static final String TRACK_INFO_SHOUTCAST_KEY = "TrackInfoShoutcast";
    private static final String TRACK_INFO_DESCRIPTION_KEY = "TrackInfoDescription";
    private static final String LISTSTATE_KEY = "listState";
    private static final String START_PROGRESS_ON_READY_KEY = "StartProgressWhenActionReady";
    private static final String NEED_REFRESH_ACTION_KEY = "NeedRefreshAction";
    private static final String PLAYLIST_IS_EXPANDABLE_KEY = "PlaylistIsExpandable";
    private static final String LAST_BAD_7_HTML_KEY = "LastBad7Html";
    private static final String STATUS_TEXT_KEY = "StatusText";

    /**
     * Actions for the audio receiver; onStart registers all five in one IntentFilter with the
     * default category.
     */
    private static final String BROADCAST_STATE_CHANGED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.STATE_CHANGED";
    private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String BROADCAST_POSITION_CHANGED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.POSITION_CHANGED";
    private static final String BROADCAST_TRACK_CHANGED = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.TRACK_CHANGED";
    private static final String BROADCAST_ERROR = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.ERROR";

    /**
     * Dialog ids for showDialog, onCreateDialog and onPrepareDialog: SHOW_INFO_DIALOG is the
     * indeterminate progress dialog whose preparation starts a metadata fetch, and
     * TRACK_INFO_DIALOG shows the fetched result.
     */
    private static final int ABOUT_DIALOG = 0;
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int SHOW_INFO_DIALOG = 3;

    /**
     * -1 means the theme has not been resolved yet; onCreate asks ActionBarHelper for it only
     * while it is still -1.
     */
    int themeId = -1;
    private static ActionBarTheme actionBarTheme = new ActionBarTheme();

    TextView timeCurrent;
    private TextView timeTotal;
    /**
     * A null trackTitleView doubles as a refresh signal: updateSeekBar rewrites the title from the
     * service only while it is null, and playItem and onStop null it to force that rewrite.
     */
    private TextView trackTitleView;
    SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageView backgroundImage;
    /**
     * Set in AudioServiceConnection.onServiceConnected and nulled in onDestroy; every use checks
     * it for null because binding completes asynchronously after bindService returns.
     */
    AudioService audioService;
    private StreamType playerType = StreamType.STREAM;
    private Toast toast = null;
    /**
     * serviceBound becomes true only in the connection callback, while bindRequested covers the
     * gap between bindService and that callback, so onStart does not bind twice; onStop resets
     * both.
     */
    boolean cacheServiceBound;
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * Added to every list position before it is used as a playlist index, in onListItemClick,
     * onCreateContextMenu and onContextItemSelected.
     */
    private int listOffset;
    /**
     * These flags decide which context-menu entries onCreateContextMenu adds and whether
     * onContextItemSelected acts on them; shareMenuEnabled separately decides whether the
     * action-bar share item is kept.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    private View trackInfoView;
    /**
     * showingTrackInfo is true while the info dialog is meant to be up and is saved in the Bundle,
     * so onPrepareDialog refills the dialog after a rotation; statusText mirrors the last text
     * given to setTrackTitle for the same reason.
     */
    boolean showingTrackInfo;
    String statusText;

    private Audio150512$AudioServiceReceiver audioReceiver;
    private Audio150512$SetRingtoneReceiver ringtoneReceiver;
    private Audio150512$PlaylistManagerReceiver playlistReceiver;

    boolean blinkVisible = false;
    /**
     * Created with the activity, so posted runnables such as TrackInfoPoster, ErrorPoster and
     * NoTrackPoster run on the main thread.
     */
    private final Handler handler = new Handler();
    private int rotation = -1;

    AudioCacheStore cacheStore;
    private PlaylistCacheTask playlistCacheTask;
    /**
     * Carries the ListView's saved state from onRestoreInstanceState to onResume, where it is
     * applied once and then cleared.
     */
    private Parcelable listState;

    private ServiceConnection audioConnection = new AudioServiceConnection(this);

    /**
     * When set, track 0 is started as soon as both the list and the service are available, in
     * restoreList or onServiceConnected, and the flag is then cleared; onCreate resets it to
     * false.
     */
    boolean pendingTrackScroll;
    /**
     * startProgressWhenReady records a refresh-spinner request made before the menu's refresh item
     * existed, and onCreateOptionsMenu replays it. needRefreshAction decides whether the refresh
     * item stays in the menu, and playlistIsExpandable decides whether onStop and onRestart talk
     * to the playlist manager.
     */
    private boolean startProgressWhenReady;
    private boolean needRefreshAction;
    private boolean playlistIsExpandable;
    private MenuItem refreshItem;

    private ServiceConnection cacheConnection = new CacheServiceConnection(this);
    AudioCacheService cacheService;

    /**
     * The activity's own playlist; onServiceConnected may replace it with the service's instance
     * when the two match.
     */
    Playlist playlist;
    /**
     * infoTask is the running metadata loader and pendingItem the item it describes; both are
     * cleared when a result arrives, when an asset cannot be opened, and in onDestroy, which also
     * cancels the task.
     */
    TrackInfoTask infoTask;
    private boolean retainingConfig;

    AudioItem pendingItem;

    /**
     * Texts for the info dialog, filled by fillTrackInfo for live streams or by TrackInfoCallback
     * for files; onPrepareDialog hides the heading, divider and text of any field that is null or
     * empty.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * volatile makes a write from another thread visible to the UI thread. isNewBadHtml compares a
     * stream URI against it, and onPrepareDialog only starts a live-stream fetch when they differ.
     */
    volatile String lastBadHtml;

    /**
     * Timer whose listener updates the time label; onServiceConnected starts it for a paused
     * service, and stopProgressHelper stops it.
     */
    ProgressTimer progressHelper = new ProgressTimer(new ProgressListener(this));

    /**
     * updateSeekBar posts this on the seek bar one second ahead while the service is playing.
     */
    Runnable seekUpdater = new SeekUpdateRunnable(this);

    static String formatTime(int millis) {
        return TimeFormatter.format(millis);
    }

    /**
     * Builds the share text for one item inside R.string.listening_to. With a title, whichever of
     * artist, album and year are non-empty follow in parentheses, separated by commas; for example
     * title Song, empty artist, album Raya and year 2010 give "Song (Raya, 2010)". Without a title
     * only the item's URI is used. A null item, or one with neither title nor URI, passes an empty
     * string into the format.
     */
    private String describeItem(AudioItem item) {
        String status = "";

        if (item != null) {
            status = item.getTitle();

            if (status != null && status.length() > 0) {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean hasArtist = artist != null  && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;

                if (hasArtist || hasAlbum || hasYear) {
                    status += " (";

                    if (hasArtist) {
                        status += artist;

                        if (hasAlbum) {
                            status += ", " + album;
                        }

                        if (hasYear) {
                            status += ", " + year;
                        }
                    } else if (hasAlbum) {
                        status += album;

                        if (hasYear) {
                            status += ", " + year;
                        }
                    } else if (hasYear) {
                        status += year;
                    }

                    status += ")";
                }

                // The URI is appended after a space only in the titled branch and only when
                // shouldShareUri is true.
                if (item.shouldShareUri()) {
                    if (status.length() > 0) {
                        status += " ";
                    }

                    status += item.getUri();
                }
            } else {
                String url = item.getUri();

                if (url != null && url.length() > 0) {
                    status = item.getUri();
                } else {
                    status = "";
                }
            }
        }

        return getString(R.string.listening_to, status);
    }

    /**
     * Hands the track at position to SetRingtoneService as a ringtone, notification or alarm
     * sound. Before that it rejects, each with a toast, a missing mounted external storage, a
     * missing playlist, an invalid index, a live stream, and a ringtone on a device without
     * telephony. type must be one of the three RingtoneManager types, because getTypeName throws
     * for anything else. ringtoneReceiver, registered in onStart, listens for this service's
     * RINGTONE_SET and ERROR actions.
     */
    private void setAsSound(int position, final int type) {

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Can't do this now:
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeName(type)), Toast.LENGTH_LONG).show();
            return;
        }

        if (playlist != null) {
            // The index is checked first, so an out-of-range position produces the "could not get
            // item" toast rather than a lookup.
            AudioItem item = playlist.isValidIndex(position) ? playlist.getItem(position) : null;
            if (item != null) {
                if (item.getType().isLive()) {
                    // Can't do live streams as ringtones:
                    Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeName(type)),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (!isPhoneAvailable() && type == RingtoneManager.TYPE_RINGTONE) {
                    // Ringtones can't be set on a device without telephony:
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    return;
                }

                // The item, the playlist folder and the sound type travel as extras; the folder
                // comes from the playlist because the item alone does not carry it here.
                Intent setRingtoneIntent = new Intent(this, SetRingtoneService.class);
                setRingtoneIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.AUDIO_ITEM", item);
                setRingtoneIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                setRingtoneIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.RINGTONE_TYPE", type);
                startService(setRingtoneIntent);

            } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Attaches a new PlaylistAdapter on first use, or gives the existing one the current playlist,
     * and then restores the scroll position that saveViewState stored. When nothing was stored,
     * the defaults 0 and 0 put the first row at the top.
     */
    private void restoreList(final ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist,
                        R.layout.audio_list_row_audio150512));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences state = getPreferences(MODE_PRIVATE);
            if (state != null) {
                final int idx = state.getInt(LIST_INDEX_KEY, 0);
                final int top = state.getInt(LIST_TOP_KEY, 0);
                getListView().setSelectionFromTop(idx, top);
            }

            // With a start pending and the service bound, track 0 is played when the service is
            // stopped, or when it is paused on a different playlist. The flag is cleared only once
            // the service exists, so onServiceConnected can still act on it if the bind has not
            // finished.
            if (pendingTrackScroll) {
                if (playlist != null) {
                    if (audioService != null) {
                        Playlist theList = audioService.getPlaylist();
                        boolean playingThisPlaylist = playlist.isSameAs(theList);
                        boolean paused = audioService.isStopped() ||
                                audioService.isPaused() && ! playingThisPlaylist;
                        if (paused) {
                            playItem(0);
                        }
                        pendingTrackScroll = false;
                    }
                }
            }
        }
    }

    static void restoreList(Audio150512 audio, ListView list) {
        audio.restoreList(list);
    }

    /**
     * Fills the info-dialog fields for a live stream. PlaybackInfo is compared to
     * PlaybackInfo.empty() by reference, and null or that instance leaves only the item title and
     * an empty shoutcast text. Otherwise a non-empty song title is placed after a blank line, as
     * in Radio followed by two separators and then Song. Artist, album and year are blanked on
     * every path, and the description always comes from the item.
     */
    static void fillTrackInfo(Audio150512 audio, AudioItem item, PlaybackInfo info) {
        if (info != null && info != PlaybackInfo.empty()) {
            String separator = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                audio.trackInfoTitle = item.getTitle() + separator + separator + info.getSongTitle();
            } else {
                audio.trackInfoTitle = item.getTitle();
            }
            // One line each for status, current and unique listeners, peak listeners, maximum
            // listeners and bitrate; a serverStatus of 0 reads as offline and any other value as
            // online.
            audio.trackInfoShoutcast = new StringBuilder()
                    .append(info.getServerStatus() != 0
                            ? audio.getString(R.string.metadata_status_online)
                            : audio.getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(audio.getString(R.string.metadata_current_listeners,
                            info.getCurrentListeners(), info.getUniqueListeners())).append(separator)
                    .append(audio.getString(R.string.metadata_peak_listeners,
                            info.getPeakListeners())).append(separator)
                    .append(audio.getString(R.string.metadata_max_listeners,
                            info.getMaxListeners())).append(separator)
                    .append(audio.getString(R.string.metadata_bitrate,
                            info.getBitrate())).toString();
        } else {
            audio.trackInfoTitle = item.getTitle();
            audio.trackInfoShoutcast = "";
        }
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoDescription = item.getDescription();
    }

    /**
     * Clears the fetch state at once, then posts TrackInfoPoster through the main-thread handler,
     * so the dialog work happens on the UI thread whatever thread calls this.
     */
    private void setTrackInfo(AudioItem item, PlaybackInfo info) {
        infoTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new TrackInfoPoster(this, item, info));
        }
    }

    static void setTrackInfo(Audio150512 audio, AudioItem item, PlaybackInfo info) {
        audio.setTrackInfo(item, info);
    }

    static boolean isCachingEnabled() {
        return true;
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * path the service gives for that URI; an unbound service therefore reports nothing as cached.
     */
    static boolean isCached(Audio150512 audio, String uri) {
        return audio.cacheService != null && uri != null && uri.length() > 0
                && new File(audio.cacheService.getPath(uri)).exists();
    }

    /**
     * A null value is never new. Any other value is new unless it equals lastBadHtml, so while
     * lastBadHtml is null every non-null URI counts as new.
     */
    private boolean isNewBadHtml(String html) {
        if (html == null) {
            return false;
        }
        return !html.equals(lastBadHtml);
    }

    static boolean isDebugEnabled() {
        return false;
    }

    static boolean isNewBadHtml(Audio150512 audio, String html) {
        return audio.isNewBadHtml(html);
    }

    /**
     * Hands a freshly loaded playlist to the service, keeping the playing position. When the
     * service's list does not match the activity's list, it must be the same list as newList, or
     * the method returns without pushing anything. When the service has no list, newList is pushed
     * without copying a state.
     */
    static void syncServicePlaylist(Audio150512 audio, Playlist newList) {
        if (audio.audioService != null && newList != null) {
            Playlist serviceList = audio.audioService.getPlaylist();
            if (serviceList != null) {
                if (!serviceList.matches(audio.playlist)) {
                    if (!serviceList.isSameAs(newList)) {
                        return;
                    }
                    // The service list's own index is kept while it still points at the service's
                    // current item; otherwise the item is searched in newList by identity and then
                    // by URI. For example, a service playing an item that newList holds at index 2
                    // makes 2 current. An index of -1 or any other invalid index leaves newList
                    // unchanged.
                    int index = serviceList.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(serviceList.getItem(index), audio.audioService.getCurrentItem())) {
                        AudioItem current = audio.audioService.getCurrentItem();
                        if (current != null) {
                            index = newList.indexOfItem(current);
                            if (index == -1) {
                                index = newList.indexOfUri(current.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newList.isValidIndex(index)) {
                        newList.setCurrentIndex(index);
                    }
                }
                // The player state is copied whenever the service already had a list, including
                // the case where it matched the activity's list.
                newList.setPlayerState(audio.audioService.getState());
            }
            audio.audioService.setPlaylist(newList);
            audio.audioService.updatePlaylist();
        }
    }

    /**
     * Applies the order to the activity's playlist and to the service's playlist, shuffling each
     * when the order is SHUFFLE. The mode is then shown by the indicator, stored under
     * PLAYLIST_MODE_KEY and, if a message is given, announced in a toast.
     */
    private void setPlayOrder(PlayOrder mode, final String userMessage) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist audioList = null;
        if (audioService != null) {
            audioList = audioService.getPlaylist();
        }
        if (audioList != null) {
            audioList.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                // After the activity's list has been shuffled, the service's list is shuffled
                // again only when there is no activity playlist or hasSameOrder reports a
                // different order from the activity's list.
                if (playlist == null || ! audioList.hasSameOrder(playlist)) {
                    audioList.shuffle();
                }
            }
        }

        updatePlayOrderIndicator(mode);

        // commit writes synchronously, so getPlayOrder reads the new value straight away, for
        // example in onPrepareOptionsMenu.
        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME,
                Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            if (ed != null) {
                ed.putString(PLAYLIST_MODE_KEY, mode.name());
                ed.commit();
            }
        }

        if (userMessage != null && userMessage.length() > 0) {
            showToast(userMessage);
        }
    }

    /**
     * Any mode other than SHUFFLE shows the off icon; a layout without the indicator makes this a
     * no-op.
     */
    private void updatePlayOrderIndicator(PlayOrder mode) {

        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch(mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;

                case SHUFFLE:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;

                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
            }
        }
    }

    /**
     * Works like setPlayOrder, but sets the mode on the service itself rather than on the
     * service's playlist, involves no shuffling, and stores the mode under REPEAT_MODE_KEY.
     */
    private void setRepeatMode(RepeatMode mode, final String userMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }

        updateRepeatIndicator(mode);

        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME,
                Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor ed = settings.edit();
            if (ed != null) {
                ed.putString(REPEAT_MODE_KEY, mode.name());
                ed.commit();
            }
        }

        if (userMessage != null && userMessage.length() > 0) {
            showToast(userMessage);
        }
    }

    /**
     * Modes other than ONE_TRACK and ALL_TRACKS fall back to the off icon.
     */
    private void updateRepeatIndicator(RepeatMode mode) {

        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch(mode) {
                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;

                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;

                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;

                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
            }
        }
    }

    /**
     * Exactly one of the two buttons is visible. Pause shows only when playing is true and the
     * service's playlist is this activity's, so playback of another list leaves the play button
     * showing.
     */
    private void updatePlayButtons(boolean playing) {

        boolean playingThisList = playing && isPlayingThisPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playingThisList) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playingThisList) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    static boolean isAutoplayEnabled() {
        return true;
    }

    static void updatePlayButtons(Audio150512 audio, boolean playing) {
        audio.updatePlayButtons(playing);
    }

    /**
     * Starts the track at position: it is marked current on the playlist, the playlist is handed
     * to the service, auto-resume is switched off, and the play action is sent with TRACK_INDEX.
     * Nothing is sent while audioService is null. getListAdapter must already be set, because the
     * item is read from it.
     */
    private void playItem(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.updatePlaylist();
                audioService.setAutoResume(false);
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.TRACK_INDEX", position);
                startService(intent);
                trackTitleView = null;
                // While the binding is not established, the same play intent is also used to bind;
                // once bound, the seek bar is refreshed at once instead.
                if (! serviceBound) {
                    bindRequested = true;
                    bindService(intent, audioConnection, BIND_AUTO_CREATE);
                } else {
                    updateSeekBar();
                }
            }
        }
    }

    static void playFirst(Audio150512 audio) {
        audio.playItem(0);
    }

    /**
     * One Toast instance is created lazily and reused, with its text replaced on each call; null
     * or empty messages are ignored.
     */
    private void showToast(final String message) {
        if (message != null && message.length() > 0) {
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
     * Only the ringtone, notification and alarm types are accepted; any other value throws
     * IllegalArgumentException, so callers must pass one of the three.
     */
    private String getTypeName(final int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    private void setTimeTotal(String text) {
        if (timeTotal == null) {
            timeTotal = (TextView) findViewById(R.id.time_total);
        }
        if (timeTotal != null) {
            timeTotal.setText(text);
        }
    }

    static int resetTrackInfoScrollY(Audio150512 audio) {
        audio.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * The label is looked up on first use; a layout without it makes the call a no-op.
     */
    final void setTimeCurrent(final String text) {
        if (timeCurrent == null) {
            timeCurrent = (TextView) findViewById(R.id.time_current);
        }
        if (timeCurrent != null) {
            timeCurrent.setText(text);
        }
    }

    static boolean isVerboseEnabled() {
        return false;
    }

    static AudioItem clearPendingItem(Audio150512 audio) {
        audio.pendingItem = null;
        return null;
    }

    /**
     * Builds an empty automatic playlist carrying the current order and repeat mode, registers it
     * with Audio150512_PlaylistManager, and sends the manager an EXPAND intent naming the four
     * resource arrays and the JSON file to save to afterwards. The playlist is registered before
     * startService, so it is in place when the intent is delivered. The refresh spinner is then
     * shown, or deferred until the menu exists.
     */
    final void expandPlaylist() {
        Intent listIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio150512_PlaylistManager.class);
        Playlist tempList = new PlaylistExpander(this)
                .setFolder("Audio150512/playlist_616883_417767_150512")
                .setKind(PlaylistSource.AUTOMATIC)
                .setPlayOrder(getPlayOrder())
                .setRepeatMode(getRepeatMode())
                .setActivityName(this.getClass().getName())
                .build();
        // A null build result shows a toast and redisplays the list with the existing playlist
        // instead of starting the manager.
        if (tempList != null) {
            Audio150512_PlaylistManager.setCurrentPlaylist(tempList);

            listIntent.putExtra(
                    "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio150512_track_files);
            listIntent.putExtra(
                    "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio150512_track_titles);
            listIntent.putExtra(
                    "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio150512_track_descriptions);
            listIntent.putExtra(
                    "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio150512_track_types);
            listIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME",
                    "Audio150512_playlist.json");
            listIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);

            startService(listIntent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            restoreList(getListView());
        }
    }

    /**
     * statusText is updated even when the view is missing, so onSaveInstanceState still keeps the
     * latest title.
     */
    final void setTrackTitle(final String title) {
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    static TrackInfoTask clearInfoTask(Audio150512 audio) {
        audio.infoTask = null;
        return null;
    }

    /**
     * Reads the name stored under REPEAT_MODE_KEY, which defaults to OFF when absent. The
     * playlist, then the service, then OFF are consulted only when getSharedPreferences returns
     * null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            mode = RepeatMode.valueOf(settings.getString(REPEAT_MODE_KEY, RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same scheme as getRepeatMode, using PLAYLIST_MODE_KEY with SEQUENTIAL as the stored default.
     */
    final PlayOrder getPlayOrder() {
        PlayOrder mode = null;
        SharedPreferences settings = getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        if (settings != null) {
            mode = PlayOrder.valueOf(settings.getString(PLAYLIST_MODE_KEY, PlayOrder.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayOrder();
            } else if (audioService != null) {
                mode = audioService.getPlayOrder();
            } else  {
                mode = PlayOrder.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and its top pixel offset; for example, row 5 scrolled 12 px
     * above the list edge gives 5 and -12, which restoreList passes to setSelectionFromTop to
     * return to the same spot. With no child views the offset is 0. When a playlist exists, its
     * player state name and current index are stored alongside.
     */
    private void saveViewState() {
        final int index = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        final int offset = view == null ? 0 : view.getTop();

        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putInt(LIST_INDEX_KEY, index);
                editor.putInt(LIST_TOP_KEY, offset);

                if (playlist != null) {
                    editor.putString(PLAYER_STATE_KEY, playlist.getPlayerState().name());
                    editor.putInt(CURRENT_TRACK_KEY, playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * False while the service is unbound or no playlist is loaded; otherwise the answer comes from
     * Playlist.isSameAs.
     */
    final boolean isPlayingThisPlaylist() {
        return audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist());
    }

    /**
     * Acts only when both the timer and the time label exist, and leaves the label visible after
     * stopping.
     */
    static void stopProgressHelper(Audio150512 audio) {
        if (audio.progressHelper != null && audio.timeCurrent != null) {
            audio.progressHelper.stop();
            audio.timeCurrent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager is treated as a phone; only PHONE_TYPE_NONE counts as having no
     * telephony, which blocks setting ringtones.
     */
    private boolean isPhoneAvailable() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Chooses the share text in this order: the service's now-playing text, unless empty or the
     * no-track string, followed by the current item's URI when it should be shared; then the
     * activity playlist's current item through describeItem; then the theme name. The service
     * branch is taken whenever the service has a track, even if it is playing another playlist.
     */
    private Intent createShareIntent() {
        String message = "";
        if (audioService != null && audioService.hasTrack()) {
            String title = audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && ! title.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, title);
            }

            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shouldShareUri()) {
                if (message.length() > 0) {
                    message += " ";
                }
                message += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem item = playlist.getCurrentItem();
            message = describeItem(item);
        }
        // An empty message at this point, for instance a service track whose text is the no-track
        // string and whose URI is not shared, falls back to the theme name.
        if (message.length() == 0) {
            message = getString(R.string.listening_to, ActionBarHelper.getThemeName(this, themeId));
        }
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    /**
     * The spinner needs the menu's refresh item. Until onCreateOptionsMenu has found it, the
     * request is stored in startProgressWhenReady and replayed there.
     */
    private void showRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Resets the bar and the time label to zero, looking the bar up again if onStop cleared the
     * field.
     */
    static void resetSeekBar(Audio150512 audio) {
        if (audio.seekBar == null) {
            audio.seekBar = (SeekBar) audio.findViewById(R.id.seekbar);
        }
        if (audio.seekBar != null) {
            audio.seekBar.setProgress(0);
        }
        audio.setTimeCurrent("0:00");
    }

    /**
     * Also drops any deferred request, so a later menu creation does not restart the spinner.
     */
    final void hideRefreshProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Brings the controls in line with the service. The bar is always looked up again and is
     * enabled only while the service's playlist is this activity's. A new SeekBarListener is
     * attached and the play or pause button updated on each enabled call.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingThisPlaylist()) {
                seekBar.setEnabled(true);

                // With a track loaded, max and progress come from the service, and a position or
                // duration of -1 shows as 0:00; without a track only the progress is zeroed.
                if (audioService.hasTrack()) {
                    seekBar.setMax(audioService.getDuration());

                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setTimeCurrent(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setTimeCurrent("0:00");
                    }

                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTimeTotal(TimeFormatter.format(duration));
                    } else {
                        setTimeTotal("0:00");
                    }
                    // seekUpdater is posted one second ahead only while playing, so a paused track
                    // leaves the bar still.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(seekUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

                updatePlayButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Registers the activity's playlist with the manager and sends a SAVE intent for
     * Audio150512_playlist.json; onStop calls this for expandable playlists unless the manager is
     * already saving.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.action.SAVE", null, this,
                Audio150512_PlaylistManager.class);
        intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME",
                "Audio150512_playlist.json");
        Audio150512_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    static void startProgressHelper(Audio150512 audio) {
        if (audio.progressHelper != null) {
            audio.progressHelper.start();
        }
    }

    /**
     * Sets both indicators from the stored preferences; onServiceConnected calls this last, so the
     * icons match the modes once binding completes.
     */
    static void updateIndicators(Audio150512 audio) {
        audio.updatePlayOrderIndicator(audio.getPlayOrder());
        audio.updateRepeatIndicator(audio.getRepeatMode());
    }

    static boolean clearPendingTrackScroll(Audio150512 audio) {
        audio.pendingTrackScroll = false;
        return false;
    }

    static AudioCacheStore clearCacheStore(Audio150512 audio) {
        audio.cacheStore = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        ActivityAnalytics.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int viewId = view.getId();
            // Play hands the activity's playlist to the service and sends the play action for the
            // playlist's current index, or 0 without a playlist. Pause and stop send their actions
            // unchanged, and all three do nothing while the service is unbound.
            if (viewId == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.updatePlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }

            } else if (viewId == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }

            } else if (viewId == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }

            } else if (viewId == R.id.prev) {
                // Previous and next go through the service only while it plays this playlist;
                // otherwise they just move the playlist's cursor and redraw the rows, so the
                // highlighted track changes without starting playback.
                if (isPlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.movePrevious();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                }

            } else if (viewId == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                } else if (playlist != null) {
                    playlist.moveNext(AdvanceReason.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                            .show();
                }

            } else if (viewId == R.id.indicator_shuffle_box) {
                // The shuffle box toggles between SEQUENTIAL and SHUFFLE based on the stored mode
                // and confirms the change with a toast.
                PlayOrder mode = getPlayOrder();
                if (mode == PlayOrder.SEQUENTIAL) {
                    setPlayOrder(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlayOrder(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }

            } else if (viewId == R.id.indicator_repeat_box) {
                // The repeat box cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step
                // confirmed by a toast.
                RepeatMode mode = getRepeatMode();
                switch (mode) {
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
            }
        }
    }

    /**
     * The menu item's id is a list position and its group id picks the action, matching the group
     * ids used by onCreateContextMenu. Every handled group returns true, even when its guard skips
     * the work; unknown groups and an id of -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        final int position = item.getItemId();
        if (position != -1) {
            // The position is shifted by listOffset into a playlist index, as onListItemClick
            // does.
            final int index = listOffset + position;
            switch (item.getGroupId()) {
                case RingtoneManager.TYPE_RINGTONE:
                    if (ringtoneEnabled) {
                        setAsSound(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;

                case RingtoneManager.TYPE_NOTIFICATION:
                    if (notificationEnabled) {
                        setAsSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                // Group 3 is the alarm entry added by onCreateContextMenu; the type passed on is
                // RingtoneManager.TYPE_ALARM.
                case 3:
                    if (alarmEnabled) {
                        setAsSound(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;

                // Group 4 shares the chosen track's describeItem text, falling back to the theme
                // name when that text is empty, and opens the system chooser only when an intent
                // was built.
                case 4:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem selected = playlist.getItem(index);
                            if (selected != null) {
                                String message = describeItem(selected);
                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to, ActionBarHelper.getThemeName(this, themeId));
                                }
                                intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                    .show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;

                // Group 6 is the track-info entry: the item is remembered in pendingItem and the
                // progress dialog is opened, and onPrepareDialog then starts the loader for it.
                case 6:
                    if (playlist != null) {
                        AudioItem curItem = playlist.getItem(index);
                        if (curItem != null) {
                            pendingItem = curItem;
                            showDialog(SHOW_INFO_DIALOG);
                        }
                    }
                    break;

                // Only cacheable, non-live tracks are downloaded. With the cache service bound, it
                // is called directly; otherwise a DOWNLOAD intent with AUTOPLAY true starts the
                // service.
                case 11:
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null && selected.isCacheable() && ! selected.getType().isLive()) {
                            if (cacheService != null) {
                                cacheService.download(selected.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI", selected.getUri());
                                intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                        }
                    }
                    break;

                // Same as group 11, except that AUTOPLAY is false in the intent and the direct
                // call's last argument is false.
                case 12:
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null && selected.isCacheable() && ! selected.getType().isLive()) {
                            if (cacheService != null) {
                                cacheService.download(selected.getUri(), false, false);
                            } else {
                                Intent intent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI", selected.getUri());
                                intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;

                // Cancelling needs the bound cache service; without it this does nothing.
                case 13:
                    if (playlist != null && cacheService != null) {
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null) {
                            cacheService.cancelDownload(selected.getUri());
                        }
                    }
                    break;

                // Groups 14 and 15 both play the track at index.
                case 14:
                    playItem(index);
                    break;

                case 15:
                    playItem(index);
                    break;

                // Pause (group 16) and stop (group 17) act only when the service is playing this
                // playlist and index is its current track; auto-resume is switched off before the
                // intent is sent.
                case 16:
                    if (audioService != null && playlist != null) {
                        Playlist curList = audioService.getPlaylist();
                        if (playlist.isSameAs(curList)) {
                            if (playlist.isCurrentIndex(index)) {
                                audioService.updatePlaylist();
                                audioService.setAutoResume(false);
                                Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 17:
                    if (audioService != null && playlist != null) {
                        Playlist curList = audioService.getPlaylist();
                        if (playlist.isSameAs(curList)) {
                            if (playlist.isCurrentIndex(index)) {
                                audioService.updatePlaylist();
                                audioService.setAutoResume(false);
                                Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                                startService(intent);
                            }
                        }
                    }
                    break;

                // For the current track of the playing list, playback is sought to 0 and the
                // cached position reset; for any other track only the cached position is reset,
                // which needs the cache service. The rows are redrawn only when one of these
                // happened.
                case 18:
                    if (audioService != null && playlist != null) {
                        boolean refresh = false;
                        Playlist curList = audioService.getPlaylist();
                        if (playlist.isSameAs(curList) && playlist.isCurrentIndex(index)) {
                            audioService.updatePlaylist();
                            audioService.setAutoResume(false);
                            audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setPosition(playlist.getUriAt(index), 0);
                            }
                            refresh = true;
                        } else if (cacheService != null) {
                            cacheService.setPosition(playlist.getUriAt(index), 0);
                            refresh = true;
                        }
                        if (refresh) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

                // Deletes the cached copy directly through the bound cache service, or through a
                // DELETE intent when it is not bound.
                case 19:
                    if (playlist != null) {
                        AudioItem selected = playlist.getItem(index);
                        if (selected != null) {
                            if (cacheService != null) {
                                cacheService.deleteCache(selected.getUri());
                            } else {
                                Intent intent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.FROM_URI", selected.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds the screen, wires the controls and theme, restores saved dialog state, and then gets
     * the playlist in one of three ways: through the manager's load for expandable arrays, by
     * building it directly for fixed arrays, or by waiting for a load already running.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        // The controls come from a ViewStub; with setInflatedId(NO_ID) the inflated layout keeps
        // its own root id. If inflation returns nothing, the stub is hidden.
        ViewStub controls = (ViewStub) findViewById(R.id.music_controls);
        if (controls != null) {
            controls.setLayoutResource(R.layout.music_controls);
            controls.setInflatedId(View.NO_ID);
            View inflated = controls.inflate();
            if (inflated == null) {
                controls.setVisibility(View.GONE);
            } else {
                TextView trackView = (TextView) inflated.findViewById(R.id.track_title);
                if (trackView != null) {
                    // An unparseable colour string is ignored and the default text colour stays.
                    try {
                        trackView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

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

        View shuffleIndicator = findViewById(R.id.indicator_shuffle_box);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }
        View repeatIndicator = findViewById(R.id.indicator_repeat_box);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        if (themeId == -1) {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.applyActionBar(actionBar, false, actionBarTheme.getOptions(this, "list"));
            ActionBarHelper.applyTheme(this, actionBar, themeId);
        }

        // Registering the list for context menus is what routes long presses to
        // onCreateContextMenu.
        ListView list = getListView();
        registerForContextMenu(list);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageHelper.setImage(backgroundImage, getResources(),
                    R.drawable.audio150512_background_image);
        }
        View background = findViewById(R.id.background_frosting);
        if (background != null) {
            background.setBackgroundColor(0x7f333333);
        }

        boolean gettingInfo = false;
        boolean showingInfo = false;

        // Restores what onSaveInstanceState stored. A saved pendingItem marks a fetch in progress,
        // and a saved status text is put back on the title view at once.
        if (savedInstanceState != null) {
            showingInfo = savedInstanceState.getBoolean(SHOWING_INFO_KEY);
            showingTrackInfo = showingInfo;
            lastBadHtml = savedInstanceState.getString(LAST_BAD_7_HTML_KEY);
            pendingItem = savedInstanceState.getParcelable(GETTING_INFO_KEY);
            gettingInfo = pendingItem != null;

            trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_KEY);
            trackInfoAlbum = savedInstanceState.getString(TRACK_INFO_ALBUM_KEY);
            trackInfoArtist = savedInstanceState.getString(TRACK_INFO_ARTIST_KEY);
            trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_KEY);
            trackInfoShoutcast = savedInstanceState.getString(TRACK_INFO_SHOUTCAST_KEY);
            trackInfoDescription = savedInstanceState.getString(TRACK_INFO_DESCRIPTION_KEY);
            trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y_KEY, 0);
            statusText = savedInstanceState.getString(STATUS_TEXT_KEY);
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean(START_PROGRESS_ON_READY_KEY);
            needRefreshAction = savedInstanceState.getBoolean(NEED_REFRESH_ACTION_KEY);
            playlistIsExpandable = savedInstanceState.getBoolean(PLAYLIST_IS_EXPANDABLE_KEY);
        }

        // While the manager is not loading, an expandable track set is loaded from the saved JSON,
        // while a fixed set is built from the four resource arrays and shown at once through
        // restoreList.
        pendingTrackScroll = false;
        if (! Audio150512_PlaylistManager.isLoading(this)) {
            playlistIsExpandable = Playlist.isExpandable(this,
                    R.array.Audio150512_track_types,
                    R.array.Audio150512_track_files);
            if (playlistIsExpandable) {
                needRefreshAction = true;
                long maxAge = 86400000; // 24 hours in milliseconds
                // When the info dialog was showing or being fetched before the restart, the age
                // limit drops to 0.
                if (showingInfo || gettingInfo) {
                    maxAge = 0;
                }
                loadPlaylist(maxAge);
            } else {
                String playlistName = "Audio150512/playlist_616883_417767_150512";
                playlist = new PlaylistExpander(this)
                        .setFolder(playlistName)
                        .setTracks(this,
                                R.array.Audio150512_track_files,
                                R.array.Audio150512_track_titles,
                                R.array.Audio150512_track_descriptions,
                                R.array.Audio150512_track_types)
                        .setKind(PlaylistSource.AUTOMATIC)
                        .setPlayOrder(getPlayOrder())
                        .setRepeatMode(getRepeatMode())
                        .setActivityName(this.getClass().getName())
                        .build();
                restoreList(list);
            }
        } else {
            // While the manager is still loading, the result arrives later by broadcast. On a
            // fresh start the refresh action is decided here, and the spinner is requested if an
            // expansion is running.
            if (savedInstanceState == null) {
                playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Audio150512_track_types,
                        R.array.Audio150512_track_files);
                needRefreshAction = playlistIsExpandable;
            }
            if (Audio150512_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ActivityAnalytics.setupLayout(this,
                (LinearLayout) findViewById(R.id.contentLayout));

        TrackingHelper.register(this);

        // The display rotation at creation is recorded in rotation.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            rotation = display.getRotation();
        }
    }

    /**
     * Entries are added only for a valid playlist index. Each entry uses the raw list position as
     * its item id, and onContextItemSelected adds listOffset to it again.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The cast to AdapterContextMenuInfo holds for menus opened on the ListView registered in
        // onCreate.
        int index = info.position + listOffset;

        // Make sure we have a valid index:
        if (playlist != null && playlist.isValidIndex(index)) {
            final int groupId = 6;
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(groupId, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs telephony, matching the check that setAsSound repeats;
            // the track-info entry (group 6) appears only when the item exists.
            if (ringtoneEnabled && isPhoneAvailable()) {
                menu.add(RingtoneManager.TYPE_RINGTONE,
                        info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(RingtoneManager.TYPE_NOTIFICATION,
                        info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Managed dialogs are created once per id and reused until removeDialog is called;
     * onPrepareDialog fills them every time they are shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog result = null;
        switch (id) {
            case ABOUT_DIALOG:
                result = AboutDialog.createAboutDialog(this);
                break;

            // The inflated view is kept in trackInfoView so onPrepareDialog and
            // onSaveInstanceState can reach its children.
            case TRACK_INFO_DIALOG:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new InfoDialogOkListener(this))
                        .setOnCancelListener(new InfoDialogCancelListener(this))
                        .create();
                break;

            // Cancelling the progress dialog is handled by ProgressCancelListener.
            case SHOW_INFO_DIALOG:
                ProgressDialog dialog = new ProgressDialog(this);
                result = dialog;
                dialog.setMessage(getString(R.string.getting_track_info));
                dialog.setIndeterminate(true);
                dialog.setOnCancelListener(new ProgressCancelListener(this));
                break;

            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    /**
     * The share provider receives a share intent built from the state at menu creation time. The
     * refresh item is kept only when needRefreshAction is set, and finding it here is what lets a
     * deferred showRefreshProgress take effect.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider actionProvider = (ShareActionProvider) shareItem.getActionProvider();
                if (actionProvider != null) {
                    actionProvider.setShareHistoryFileName("share_history.xml");
                    Intent shareIntent = createShareIntent();
                    actionProvider.setShareIntent(shareIntent);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels any running metadata loader and drops the references to the service and the
     * background image, clearing the image's drawables as well.
     */
    @Override
    protected void onDestroy() {
        ActivityAnalytics.onDestroy(this);
        super.onDestroy();

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;
        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Tapping a row plays its track; a negative index is ignored.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int index = listOffset + position;
        if (index >= 0) {
            playItem(index);
        }
        super.onListItemClick(list, view, position, id);
    }

    /**
     * Items not handled here fall through to ActionBarHelper and then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;

            case R.id.refresh:
                // The scroll position is saved before expanding, so restoreList can return to it
                // when the new list is shown.
                saveViewState();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share:
                Intent intent = createShareIntent();
                startActivity(intent);
                handled = true;
                break;

            // The shuffle items change the mode but leave handled false, so ActionBarHelper and
            // the superclass still receive them.
            case R.id.shuffle_mode_on:
                setPlayOrder(PlayOrder.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setPlayOrder(PlayOrder.SEQUENTIAL, null);
                break;

            // The repeat items are applied, and count as handled, only when a playlist exists.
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

            // This entry always reports that there is no current track.
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;

            default:
                break;
        }
        return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The scroll position and player state are written each time the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        ActivityAnalytics.onPause(this);
        super.onPause();

        saveViewState();

        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // For the info dialog, the title always shows, with a placeholder when empty, while
        // artist, album, year, shoutcast and description each show their heading, divider and text
        // only when the field is non-empty. Nothing is filled unless showingTrackInfo is set and
        // the view was inflated.
        if (id == TRACK_INFO_DIALOG) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView view = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (view != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        view.setText(trackInfoTitle);
                    } else {
                        view.setText(getString(R.string.track_has_no_title));
                    }
                }
                View headingView = trackInfoView.findViewById(R.id.artist_heading);
                View lineView = trackInfoView.findViewById(R.id.artist_line);
                view = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (view != null) {
                        view.setText(trackInfoArtist);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                headingView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                view = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (view != null) {
                        view.setText(trackInfoAlbum);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                headingView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                view = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (view != null) {
                        view.setText(trackInfoYear);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                view = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (view != null) {
                        view.setText(trackInfoShoutcast);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
                headingView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                view = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (headingView != null) {
                        headingView.setVisibility(View.VISIBLE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (view != null) {
                        view.setText(trackInfoDescription);
                        view.setVisibility(View.VISIBLE);

                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new ScrollToTopRunnable(this, scrollView));
                        }
                    }
                } else {
                    if (headingView != null) {
                        headingView.setVisibility(View.GONE);
                    }
                    if (lineView != null) {
                        lineView.setVisibility(View.GONE);
                    }
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }

        } else if (id == SHOW_INFO_DIALOG) {
            // For the progress dialog, pendingItem picks the loader. A live stream uses
            // ShoutcastLoader unless its URI equals lastBadHtml, in which case empty info is shown
            // at once. Asset tracks are opened under the playlist folder, so folder a and URI
            // b.mp3 open a/b.mp3, and are read by AssetTrackLoader; other URIs go to
            // UrlTrackLoader. The running task is kept in infoTask so onDestroy can cancel it.
            AudioItem item = pendingItem;
            if (item != null) {
                if (item.getType().isLive()) {
                    if (isNewBadHtml(item.getUri())) {
                        pendingItem = item;
                        TrackPlaybackListener streamCallback = new TrackPlaybackListener(this, item);
                        ShoutcastLoader fetchTask = new ShoutcastLoader(streamCallback);
                        infoTask = fetchTask;
                        fetchTask.execute(new String[]{item.getUri()});
                    } else {
                        PlaybackInfo info = PlaybackInfo.empty();
                        setTrackInfo(item, info);
                    }
                } else {
                    pendingItem = item;
                    TrackInfoCallback callback = new TrackInfoCallback(this, item);
                    // An empty or null folder leaves the URI as the asset path.
                    if (item.isAsset()) {
                        AssetTrackLoader loader = new AssetTrackLoader(callback);
                        infoTask = loader;
                        try {
                            String fileName = item.getUri();

                            final String folder = (playlist != null) ? playlist.getFolder() : null;
                            if (folder != null && ! "".equals(folder)) {
                                fileName = folder + "/" + fileName;
                            }
                            loader.execute(new AssetFileDescriptor[]{getAssets().openFd(fileName)});
                        } catch (IOException e) {
                            // If the asset cannot be opened, the fetch state is cleared and
                            // ErrorPoster is posted in place of a loader result.
                            e.printStackTrace();

                            infoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new ErrorPoster(this, item));
                            }
                        }
                    } else {
                        UrlTrackLoader loadTask = new UrlTrackLoader(callback);
                        infoTask = loadTask;
                        loadTask.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                // Without a pending item, NoTrackPoster is posted instead of starting a fetch.
                if (handler != null) {
                    handler.post(new NoTrackPoster(this));
                }
            }
        }
    }

    /**
     * Each time the menu is shown, the entries matching the stored play order and repeat mode are
     * checked; any order other than SEQUENTIAL checks the shuffle-on entry, and an unknown repeat
     * mode checks the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            SubMenu shuffleSubmenu = shuffleMenu.getSubMenu();
            if (shuffleSubmenu != null) {
                PlayOrder mode = getPlayOrder();
                if (mode == PlayOrder.SEQUENTIAL) {
                    MenuItem shuffleOff = shuffleSubmenu.findItem(R.id.shuffle_mode_off);
                    if (shuffleOff != null) {
                        shuffleOff.setChecked(true);
                    }
                } else {
                    MenuItem shuffleOn = shuffleSubmenu.findItem(R.id.shuffle_mode_on);
                    if (shuffleOn != null) {
                        shuffleOn.setChecked(true);
                    }
                }
            }
        }

        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu subMenu = repeatMenu.getSubMenu();
            if (subMenu != null) {
                MenuItem repeatItem;
                RepeatMode mode = getRepeatMode();
                switch(mode) {
                    case OFF: {
                        repeatItem = subMenu.findItem(R.id.repeat_mode_off);
                        if (repeatItem != null) {
                            repeatItem.setChecked(true);
                        }
                    }
                    break;

                    case ONE_TRACK: {
                        repeatItem = subMenu.findItem(R.id.repeat_mode_single);
                        if (repeatItem != null) {
                            repeatItem.setChecked(true);
                        }
                    }
                    break;

                    case ALL_TRACKS: {
                        repeatItem = subMenu.findItem(R.id.repeat_mode_all);
                        if (repeatItem != null) {
                            repeatItem.setChecked(true);
                        }
                    }
                    break;

                    default: {
                        repeatItem = subMenu.findItem(R.id.repeat_mode_off);
                        if (repeatItem != null) {
                            repeatItem.setChecked(true);
                        }
                    }
                    break;
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistIsExpandable) {
            ActivityAnalytics.onRestart();
            // For expandable playlists, the manager's stored status decides what happens: EXPANDED
            // runs the expansion again, SAVED reloads the JSON with a 24-hour limit, and any other
            // status does nothing.
            PlaylistStatus state = Audio150512_PlaylistManager.readStatus(this);
            if (state == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (state == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    /**
     * The list state is held here and applied in onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        listState = state.getParcelable(LISTSTATE_KEY);
    }

    /**
     * Sends the manager a LOAD intent for Audio150512_playlist.json with maxPlaylistAge in
     * milliseconds; playlistReceiver, registered in onStart, listens for the manager's
     * PLAYLIST_LOADED, PLAYLIST_NOT_LOADED, PLAYLIST_SAVED, PLAYLIST_EXPANDED and ERROR
     * broadcasts.
     */
    private void loadPlaylist(long maxPlaylistAge) {
        Intent listIntent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.action.LOAD",
                null,
                this,
                Audio150512_PlaylistManager.class);

        listIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.FILENAME",
                "Audio150512_playlist.json");
        listIntent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.MAX_AGE_MILLISECS",
                maxPlaylistAge);

        startService(listIntent);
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

    /**
     * Sets retainingConfig; onPause resets it to false.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list's scroll state, the pending info item and every dialog and status field that
     * onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable(LISTSTATE_KEY, listState);

        // pendingItem is written only when set, so its absence on restore means no fetch was under
        // way.
        if (pendingItem != null) {
            outState.putParcelable(GETTING_INFO_KEY, pendingItem);
        }
        outState.putString(LAST_BAD_7_HTML_KEY, lastBadHtml);
        outState.putBoolean(SHOWING_INFO_KEY, showingTrackInfo);
        // The dialog's scroll offset is read from the live view only while the info dialog is
        // showing; otherwise no offset is written and onCreate reads the default 0.
        if (showingTrackInfo && trackInfoView != null) {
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
        outState.putBoolean(START_PROGRESS_ON_READY_KEY, startProgressWhenReady);
        outState.putBoolean(NEED_REFRESH_ACTION_KEY, needRefreshAction);
        outState.putBoolean(PLAYLIST_IS_EXPANDABLE_KEY, playlistIsExpandable);
        outState.putString(STATUS_TEXT_KEY, statusText);
    }

    /**
     * Re-establishes everything onStop undid: the theme style, the player type, the two service
     * bindings, the three receivers and the seek bar state.
     */
    @Override
    protected void onStart() {
        super.onStart();

        ActivityAnalytics.onStart(this);

        ActionBarHelper.applyThemeStyle(getSupportActionBar(), themeId);

        playerType = PodcastPreferences.getPlayerType(this);

        // The audio service is bound with a START intent unless it is already bound or a bind is
        // pending.
        if (! serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, BIND_AUTO_CREATE);
        }
        // Only cacheServiceBound is checked, and it turns true only in
        // CacheServiceConnection.onServiceConnected.
        if (! cacheServiceBound) {
            bindService(new Intent("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.AudioCache.action.START", null,
                    this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered only while its field is null, and onStop nulls
        // it after unregistering, so each one is registered once per start.
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter(BROADCAST_STATE_CHANGED);
            filter.addAction(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
            filter.addAction(BROADCAST_POSITION_CHANGED);
            filter.addAction(BROADCAST_TRACK_CHANGED);
            filter.addAction(BROADCAST_ERROR);
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            audioReceiver = new Audio150512$AudioServiceReceiver(this);
            if (audioReceiver != null) {
                registerReceiver(audioReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Audio150512$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter(
                    "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_LOADED");

            filter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Audio150512$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }
        // The connection callback calls updateSeekBar again once the service is bound.
        updateSeekBar();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved on every stop unless the manager is already saving.
        if (playlistIsExpandable) {
            if (! Audio150512_PlaylistManager.isSaving(this)) {
                savePlaylist();
            }
        }

        // Cancels the task that CacheServiceConnection started, so it does not outlive the
        // unbinding below.
        if (playlistCacheTask != null) {
            playlistCacheTask.cancel(true);
            playlistCacheTask = null;
        }

        // A binding that is established or still pending is undone. Both flags are reset so the
        // next onStart binds again.
        if (serviceBound || bindRequested) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (cacheServiceBound) {
            unbindService(cacheConnection);
            cacheServiceBound = false;
        }

        if (audioReceiver != null) {
            unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        // Cached views are dropped so they are looked up again after the next onStart.
        trackTitleView = null;
        seekBar = null;

        hideRefreshProgress();
        ActivityAnalytics.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Receives the bound AudioService and reconciles the playlists held by the service and the
     * activity before refreshing the indicators.
     */
    static final class AudioServiceConnection implements ServiceConnection {
      final Audio150512 activity;

      AudioServiceConnection(Audio150512 activity) {
        this.activity = activity;
      }

      @Override
      public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioService; any other type
        // throws ClassCastException here.
        this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        // A paused service starts the time label blinking before the playlist is reconciled.
        if(this.activity.audioService.getState() == PlayerState.Paused) {
          Audio150512.startProgressHelper(this.activity);
        }

        // Playlist reconciliation needs an activity playlist; without one only the seek bar,
        // progress timer and indicators are updated.
        if(this.activity.playlist != null && this.activity.audioService != null) {
          Playlist playlist = this.activity.audioService.getPlaylist();
          // An empty or null service playlist is replaced by the activity's own. A non-empty one is
          // adopted only when matches is true; otherwise it is left unchanged.
          if(playlist != null && playlist.size() != 0) {
            if(this.activity.playlist.matches(playlist)) {
              this.activity.playlist = playlist;
              this.activity.audioService.updatePlaylist();
              this.activity.audioService.setAutoResume(false);
              PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
              if(adapter != null) {
                adapter.setPlaylist(playlist);
              }
            }
          } else {
            this.activity.audioService.setPlaylist(this.activity.playlist);
            this.activity.audioService.updatePlaylist();
            this.activity.audioService.setAutoResume(false);
          }

          // A start deferred by restoreList because the service was not yet bound runs now, and
          // the flag is then cleared.
          if(this.activity.pendingTrackScroll) {
            Audio150512.playFirst(this.activity);
            Audio150512.clearPendingTrackScroll(this.activity);
          }
        }

        Audio150512.updateIndicators(this.activity);
      }

      /**
       * Only the bound flag is cleared; audioService keeps its last reference.
       */
      @Override
      public final void onServiceDisconnected(ComponentName className) {
        this.activity.serviceBound = false;
      }
    }

    /**
     * Receives the bound AudioCacheService, gives it this screen's cache file name, and starts a
     * PlaylistCacheTask that refers back to the activity through its screen field.
     */
    static final class CacheServiceConnection implements ServiceConnection {
      final Audio150512 activity;

      CacheServiceConnection(Audio150512 activity) {
        this.activity = activity;
      }

      @Override
      public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.activity.cacheServiceBound = true;
        // The file name is set before the task starts, so the task runs against the configured
        // service.
        this.activity.cacheService.setItem("Audio150512_cache.dat");
        // The rows' cache marks are refreshed against the bound service; onStop cancels this.
        this.activity.playlistCacheTask = new PlaylistCacheTask();
        this.activity.playlistCacheTask.screen = this.activity;
        this.activity.playlistCacheTask.execute();
      }

      @Override
      public final void onServiceDisconnected(ComponentName className) {
        // Losing the service clears the bound flag and cacheStore.
        this.activity.cacheServiceBound = false;
        Audio150512.clearCacheStore(this.activity);
      }
    }

    /**
     * Receives metadata for a non-live track and shows it in the info dialog.
     */
    static final class TrackInfoCallback implements MetadataListener {
      final Audio150512 activity;
      final AudioItem item;

      TrackInfoCallback(Audio150512 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
      }

      @Override
      public final void onMetadataLoaded(TrackMetadata metadata) {
        // Removing the progress dialog rather than dismissing it makes the next showDialog create
        // a new one, so onCreateDialog runs again.
        this.activity.removeDialog(SHOW_INFO_DIALOG);
        Audio150512.clearInfoTask(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // Null metadata falls back to empty strings. The title always comes from the item rather than
        // the tags, and the shoutcast text is always cleared.
        if(metadata != null) {
          this.activity.trackInfoAlbum = metadata.getAlbum();
          this.activity.trackInfoYear = metadata.getYear();
          this.activity.trackInfoArtist = metadata.getArtist();
        } else {
          this.activity.trackInfoAlbum = "";
          this.activity.trackInfoYear = "";
          this.activity.trackInfoArtist = "";
        }

        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        // The info dialog opens scrolled to the top, and pendingItem is cleared so a later save
        // does not record a fetch in progress.
        Audio150512.resetTrackInfoScrollY(this.activity);
        this.activity.showingTrackInfo = true;
        Audio150512.clearPendingItem(this.activity);
        this.activity.showDialog(TRACK_INFO_DIALOG);
      }
    }
}
