/*
 * Applies the playlist manager's results to the activity. On PLAYLIST_LOADED or PLAYLIST_EXPANDED
 * it takes the playlist from Audio150514_PlaylistManager.getPlaylist, keeps the activity's current
 * repeat mode and play order on it, and refreshes the list and indicators. It hands the playlist
 * to the audio service only if the service holds no playlist or one that matches; a load also
 * saves it and resyncs the seek bar. PLAYLIST_NOT_LOADED falls back to expanding the playlist
 * again, and an ERROR whose status is ERROR_EXPANDING hides the refresh progress.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

public class Audio150514$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio150514 activity;

    public Audio150514$PlaylistManagerReceiver(Audio150514 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        	// Decided before activity.playlist is replaced, so matches compares against the
        	// playlist that was shown until now.
        	boolean serviceTakesPlaylist = false;
        	if (activity.audioService != null)
        		if (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist)) // no playlist in the player, or it already holds this playlist
        			serviceTakesPlaylist = true;
        	// Read before the swap so the repeat and order settings carry over to the new
        	// playlist.
        	RepeatMode repeatMode = activity.getRepeatMode();
        	PlayOrder playlistMode = activity.getPlaylistMode();
        	Playlist currentPlaylist = Audio150514_PlaylistManager.getPlaylist();
    		if (currentPlaylist != null) {
    			activity.playlist = currentPlaylist;
    			activity.playlist.setRepeatMode(repeatMode);
    			activity.playlist.setPlayOrder(playlistMode);
    			activity.updateServicePlaylist(activity.playlist);
    			ListView listView = activity.getListView();
    			activity.updateList(listView);
    			activity.updateIndicators();
    			// Only the load path calls savePlaylist here; the expand path does not.
    			activity.savePlaylist();		
    			if (serviceTakesPlaylist) {
	    			activity.audioService.setPlaylist(activity.playlist);
	                activity.audioService.updatePlaylist();
    			}
                activity.updateSeekBar();
        		// A paused player on this playlist gets its progress timer started, as the Paused
        		// case does in the audio service receiver.
        		if (activity.audioService != null && activity.isPlayingCurrentPlaylist())
        			if (activity.audioService.getState() == PlayerState.Paused)
        				activity.startProgressTimer();			        		
    		}	        	
        }
        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) { // not available from the cache, expand it again
    		// Any NOT_LOADED result, whatever its STATUS extra, leads to a new expansion.
    		activity.expandPlaylist();
    	}
        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        	boolean serviceTakesPlaylist = false;
        	if (activity.audioService != null)
        		if (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist)) // no playlist in the player, or it already holds this playlist
        			serviceTakesPlaylist = true;
        	RepeatMode repeatMode = activity.getRepeatMode();
        	PlayOrder playlistMode = activity.getPlaylistMode();
        	Playlist currentPlaylist = Audio150514_PlaylistManager.getPlaylist();
    		if (currentPlaylist != null) {
    			activity.playlist = currentPlaylist;
    			activity.playlist.setRepeatMode(repeatMode);
    			activity.playlist.setPlayOrder(playlistMode);
    			activity.updateServicePlaylist(activity.playlist);
    			ListView listView = activity.getListView();
    			activity.updateList(listView);
    			activity.updateIndicators();
    			if (serviceTakesPlaylist) {
	    			activity.audioService.setPlaylist(activity.playlist);
	                activity.audioService.updatePlaylist();
    			}
    		}        		
        	// The refresh indicator is hidden on every expansion broadcast, even when getPlaylist
        	// returned null.
        	activity.hideRefreshProgress();
        }
        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        }
        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150514.PlaylistManager.broadcast.ERROR".equals(action)) {
        	String status = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.STATUS");
        	if (status != null) {
        		// valueOf needs STATUS to name a PlaylistStatus constant; only ERROR_EXPANDING is
        		// acted on, and other failures and cancellations are ignored.
        		PlaylistStatus playlistManagerStatus = PlaylistStatus.valueOf(status);
        		switch (playlistManagerStatus) {
    					case ERROR_EXPANDING:
    						activity.hideRefreshProgress();
    						break;
    					default:
    						break;
        		}
        	}
        }
    }
}
