package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the current track of its playlist with a MediaPlayer. The screens bind to it for the
 * getters below and drive it with the action intents; it reports back with the broadcasts below.
 * Asset tracks are read from the playlist's asset folder, every other track from its URI.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String PREFIX = "com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.";

    /** Only starts (or, with bindService, binds) the service. */
    public static final String ACTION_START = PREFIX + "audio.action.START";
    /** Plays the track at EXTRA_TRACK_INDEX, or resumes it when it is the paused track. */
    public static final String ACTION_PLAY = PREFIX + "audio.action.PLAY";
    public static final String ACTION_PAUSE = PREFIX + "audio.action.PAUSE";
    public static final String ACTION_STOP = PREFIX + "audio.action.STOP";
    public static final String ACTION_PREVIOUS = PREFIX + "audio.action.PREVIOUS";
    public static final String ACTION_NEXT = PREFIX + "audio.action.NEXT";

    public static final String EXTRA_TRACK_INDEX = PREFIX + "extra.TRACK_INDEX";
    /** Sent by the screens (int) and echoed in every STATE_CHANGED broadcast. */
    public static final String EXTRA_PLAYER_TYPE = PREFIX + "extra.PLAYER_TYPE";
    /** PlayerState.name() of the new state. */
    public static final String EXTRA_STATE = PREFIX + "extra.STATE";
    public static final String EXTRA_NOW_PLAYING_TEXT = PREFIX + "extra.NOW_PLAYING_TEXT";
    /** Position in milliseconds. */
    public static final String EXTRA_SEEK_POSITION = PREFIX + "extra.SEEK_POSITION";
    public static final String EXTRA_ERROR_MESSAGE = PREFIX + "extra.ERROR_MESSAGE";

    public static final String BROADCAST_STATE_CHANGED = PREFIX + "broadcast.STATE_CHANGED";
    public static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED";
    public static final String BROADCAST_POSITION_CHANGED = PREFIX + "broadcast.POSITION_CHANGED";
    public static final String BROADCAST_TRACK_CHANGED = PREFIX + "broadcast.TRACK_CHANGED";
    public static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";

    private MediaPlayer player;
    private Playlist playlist;
    /** The track loaded in the player; it stays set after a stop. */
    private AudioItem currentItem;
    private PlayerState state = PlayerState.Stopped;
    private int playerType;
    private boolean autoResume;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
            if (ACTION_PLAY.equals(action)) {
                play(intent.getIntExtra(EXTRA_TRACK_INDEX, -1));
            } else if (ACTION_PAUSE.equals(action)) {
                if (state == PlayerState.Playing) {
                    player.pause();
                    setState(PlayerState.Paused);
                }
            } else if (ACTION_STOP.equals(action)) {
                stop();
            } else if (ACTION_PREVIOUS.equals(action)) {
                if (playlist != null && playlist.movePrevious()) {
                    playCurrent();
                }
            } else if (ACTION_NEXT.equals(action)) {
                if (playlist != null && playlist.moveNext(AdvanceReason.MANUAL)) {
                    playCurrent();
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * A request for the loaded track resumes it when paused and leaves it alone while it plays or
     * prepares; any other track is started from the beginning. Without a valid index the first
     * track is played.
     */
    private void play(int index) {
        if (playlist == null) {
            return;
        }
        if (!playlist.isValidIndex(index)) {
            index = 0;
            if (!playlist.isValidIndex(index)) {
                return;
            }
        }
        if (state != PlayerState.Stopped && AudioItem.isSame(currentItem, playlist.getItem(index))) {
            if (state == PlayerState.Paused) {
                player.start();
                setState(PlayerState.Playing);
            }
        } else {
            playlist.setCurrentIndex(index);
            playCurrent();
        }
    }

    /** Loads the playlist's current track and prepares it; onPrepared starts it. */
    private void playCurrent() {
        AudioItem item = playlist.getCurrentItem();
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } else {
            player.reset();
        }
        currentItem = item;
        broadcast(new Intent(BROADCAST_TRACK_CHANGED));
        Intent textIntent = new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
        textIntent.putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText());
        broadcast(textIntent);
        try {
            if (item.isAsset()) {
                AssetFileDescriptor fd = getAssets().openFd(playlist.getFolder() + "/" + item.getUri());
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                player.setDataSource(this, Uri.parse(item.getUri()));
            }
            setState(PlayerState.Preparing);
            player.prepareAsync();
        } catch (IOException e) {
            fail();
        }
    }

    private void stop() {
        if (player != null) {
            player.reset();
        }
        setState(PlayerState.Stopped);
        stopSelf();
    }

    private void fail() {
        stop();
        Intent intent = new Intent(BROADCAST_ERROR);
        intent.putExtra(EXTRA_ERROR_MESSAGE, "Unable to play " + currentItem.getTitle());
        broadcast(intent);
    }

    /** The playlist keeps the player's state too (saved by the screens as "playerState"). */
    private void setState(PlayerState newState) {
        state = newState;
        if (playlist != null) {
            playlist.setPlayerState(newState);
        }
        Intent intent = new Intent(BROADCAST_STATE_CHANGED);
        intent.putExtra(EXTRA_STATE, newState.name());
        intent.putExtra(EXTRA_PLAYER_TYPE, playerType);
        broadcast(intent);
    }

    /** Every broadcast goes to the app's own receivers only. */
    private void broadcast(Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(PlayerState.Playing);
    }

    /** The playlist decides what follows: repeat one replays, repeat all wraps, off ends at the last track. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playlist != null && playlist.moveNext(AdvanceReason.TRACK_ENDED)) {
            playCurrent();
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail();
        return true;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /** The loaded track keeps playing; updatePlaylist then squares it with the new playlist. */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Takes up the playlist after it was set or changed: a loaded track that is no longer the
     * playlist's current one is stopped, or, with auto-resume, replaced by the current one. The
     * playlist then holds the player's state.
     */
    public void updatePlaylist() {
        if (playlist != null) {
            if (state != PlayerState.Stopped && !AudioItem.isSame(currentItem, playlist.getCurrentItem())) {
                if (autoResume && playlist.getCurrentItem() != null) {
                    playCurrent();
                } else {
                    stop();
                }
            }
            playlist.setPlayerState(state);
        }
    }

    /** Whether updatePlaylist goes on with the playlist's current track instead of stopping. */
    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getPreviousAction() {
        return ACTION_PREVIOUS;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public boolean isStopped() {
        return state == PlayerState.Stopped;
    }

    public boolean isPaused() {
        return state == PlayerState.Paused;
    }

    public boolean isPlaying() {
        return state == PlayerState.Playing;
    }

    /** True while a track other than an asset is loaded, i.e. it comes over the network. */
    public boolean isStreaming() {
        return state != PlayerState.Stopped && currentItem != null && !currentItem.isAsset();
    }

    /** True when the player holds a prepared track (playing or paused). */
    public boolean hasTrack() {
        return state == PlayerState.Playing || state == PlayerState.Paused;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public PlayerState getState() {
        return state;
    }

    public void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    public RepeatMode getRepeatMode() {
        return playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
    }

    public PlayOrder getPlayOrder() {
        return playlist != null ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
    }

    /** The loaded track's title, or the no_track text when no track was loaded yet. */
    public String getNowPlayingText() {
        return currentItem != null ? currentItem.getTitle() : getString(R.string.no_track);
    }

    /** Duration in milliseconds, -1 when unknown. */
    public int getDuration() {
        return hasTrack() ? player.getDuration() : -1;
    }

    /** Position in milliseconds, -1 when unknown. */
    public int getCurrentPosition() {
        return hasTrack() ? player.getCurrentPosition() : -1;
    }

    public void seekTo(int position) {
        if (hasTrack()) {
            player.seekTo(position);
            Intent intent = new Intent(BROADCAST_POSITION_CHANGED);
            intent.putExtra(EXTRA_SEEK_POSITION, position);
            broadcast(intent);
        }
    }
}
