package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of tracks with a current track, a play order, a repeat mode and the state of the
 * player that plays it. Built by PlaylistExpander or read back by PlaylistStorage; the screens, the
 * playlist managers and the audio service share instances.
 *
 * The play order is a sequence of track indexes: the tracks in list order for SEQUENTIAL, the
 * shuffle permutation for SHUFFLE. Navigation walks that sequence.
 */
public class Playlist {

    private final String id;
    private final String title;
    private final String description;
    private final String folder;
    private final String artwork;
    private final String author;
    private final String category;
    private final List<AudioItem> tracks;

    private PlayOrder playOrder;
    private RepeatMode repeatMode;
    /** A permutation of the track indexes, followed when playOrder is SHUFFLE. */
    int[] shuffleOrder;
    private int currentIndex = -1;
    private PlayerState playerState = PlayerState.Stopped;

    /**
     * @param shuffleOrder the permutation to keep, or null for a new one (shuffled when the order
     *                     is SHUFFLE)
     */
    Playlist(String id, String title, String description, String folder, String artwork,
             String author, String category, PlayOrder playOrder, RepeatMode repeatMode,
             List<AudioItem> tracks, int[] shuffleOrder) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.folder = folder;
        this.artwork = artwork;
        this.author = author;
        this.category = category;
        this.playOrder = playOrder;
        this.repeatMode = repeatMode;
        this.tracks = new ArrayList<AudioItem>(tracks);
        if (shuffleOrder != null && shuffleOrder.length == this.tracks.size()) {
            this.shuffleOrder = shuffleOrder.clone();
        } else {
            this.shuffleOrder = new int[this.tracks.size()];
            for (int i = 0; i < this.shuffleOrder.length; i++) {
                this.shuffleOrder[i] = i;
            }
            if (playOrder == PlayOrder.SHUFFLE) {
                shuffle();
            }
        }
    }

    /**
     * True when any entry of the types array is PLAYLIST, that is when the tracks must be expanded
     * by a playlist manager before they can be shown.
     */
    static boolean isExpandable(Context context, int typesArr, int filesArr) {
        Resources res = context.getResources();
        String[] types = res.getStringArray(typesArr);
        String[] files = res.getStringArray(filesArr);
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (TrackType.valueOf(types[i]) == TrackType.PLAYLIST) {
                return true;
            }
        }
        return false;
    }

    String getId() {
        return id;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    /** The asset folder that ASSET track URIs are relative to. */
    String getFolder() {
        return folder;
    }

    String getArtwork() {
        return artwork;
    }

    String getAuthor() {
        return author;
    }

    String getCategory() {
        return category;
    }

    /** A copy of the tracks in list order. */
    List<AudioItem> getTracks() {
        return new ArrayList<AudioItem>(tracks);
    }

    int size() {
        return tracks.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < tracks.size();
    }

    /** The track at index, or null for an invalid index. */
    AudioItem getItem(int index) {
        return isValidIndex(index) ? tracks.get(index) : null;
    }

    /** The URI of the track at index (the cache key), or null for an invalid index. */
    String getUriAt(int index) {
        return isValidIndex(index) ? tracks.get(index).getUri() : null;
    }

    int indexOfItem(AudioItem item) {
        for (int i = 0; i < tracks.size(); i++) {
            if (AudioItem.isSame(tracks.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfUri(String uri) {
        for (int i = 0; i < tracks.size(); i++) {
            if (isSameUri(tracks.get(i).getUri(), uri)) {
                return i;
            }
        }
        return -1;
    }

    /** -1 when there is no current track. */
    int getCurrentIndex() {
        return currentIndex;
    }

    /** An invalid index leaves no current track. */
    void setCurrentIndex(int index) {
        currentIndex = isValidIndex(index) ? index : -1;
    }

    boolean isCurrentIndex(int index) {
        return currentIndex != -1 && currentIndex == index;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    PlayerState getPlayerState() {
        return playerState;
    }

    /** The state of the player that plays this list; the audio service keeps it up to date. */
    void setPlayerState(PlayerState state) {
        playerState = state;
    }

    PlayOrder getPlayOrder() {
        return playOrder;
    }

    /**
     * Switching to SHUFFLE from another order makes a new shuffle permutation. Switching back keeps
     * it, so hasSameOrder still tells two lists apart.
     */
    void setPlayOrder(PlayOrder order) {
        PlayOrder old = playOrder;
        playOrder = order;
        if (order == PlayOrder.SHUFFLE && old != PlayOrder.SHUFFLE) {
            shuffle();
        }
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    /**
     * Makes a new random shuffle permutation. The current track, if any, comes first, so all the
     * other tracks follow it.
     */
    void shuffle() {
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < tracks.size(); i++) {
            if (i != currentIndex) {
                order.add(i);
            }
        }
        Collections.shuffle(order);
        if (isValidIndex(currentIndex)) {
            order.add(0, currentIndex);
        }
        for (int i = 0; i < order.size(); i++) {
            shuffleOrder[i] = order.get(i);
        }
    }

    /** Same play order and the same shuffle permutation. */
    boolean hasSameOrder(Playlist other) {
        return other != null && playOrder == other.playOrder
                && Arrays.equals(shuffleOrder, other.shuffleOrder);
    }

    /** Same playlist identity (the same id), whatever its tracks. */
    boolean isSameAs(Playlist other) {
        return other != null && (id == null ? other.id == null : id.equals(other.id));
    }

    /** The same playlist (same id) holding the same track URIs in the same order. */
    boolean matches(Object object) {
        if (!(object instanceof Playlist)) {
            return false;
        }
        Playlist other = (Playlist) object;
        if (!isSameAs(other) || other.size() != size()) {
            return false;
        }
        for (int i = 0; i < tracks.size(); i++) {
            if (!isSameUri(getUriAt(i), other.getUriAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSameUri(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Moves to the next track in play order. With no current track it goes to the first. At the
     * end of a track with ONE_TRACK it stays on that track. At the last track a MANUAL move wraps to
     * the first, and so does TRACK_ENDED with ALL_TRACKS; TRACK_ENDED with OFF returns false and
     * leaves the index.
     *
     * @return true when there is a current track to play
     */
    boolean moveNext(AdvanceReason reason) {
        if (tracks.isEmpty()) {
            return false;
        }
        if (!isValidIndex(currentIndex)) {
            currentIndex = orderAt(0);
            return true;
        }
        if (reason == AdvanceReason.TRACK_ENDED && repeatMode == RepeatMode.ONE_TRACK) {
            return true;
        }
        int position = positionOf(currentIndex);
        if (position + 1 < tracks.size()) {
            currentIndex = orderAt(position + 1);
            return true;
        }
        if (reason == AdvanceReason.MANUAL || repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = orderAt(0);
            return true;
        }
        return false;
    }

    /**
     * Moves to the previous track in play order; at the first track it stays there. With no current
     * track it goes to the first.
     *
     * @return true when there is a current track to play
     */
    boolean movePrevious() {
        if (tracks.isEmpty()) {
            return false;
        }
        if (!isValidIndex(currentIndex)) {
            currentIndex = orderAt(0);
            return true;
        }
        int position = positionOf(currentIndex);
        if (position > 0) {
            currentIndex = orderAt(position - 1);
        }
        return true;
    }

    /** The track index at a position of the play order. */
    private int orderAt(int position) {
        return playOrder == PlayOrder.SHUFFLE ? shuffleOrder[position] : position;
    }

    /** The position of a track index in the play order. */
    private int positionOf(int index) {
        if (playOrder == PlayOrder.SHUFFLE) {
            for (int i = 0; i < shuffleOrder.length; i++) {
                if (shuffleOrder[i] == index) {
                    return i;
                }
            }
        }
        return index;
    }
}
