/*
 * Applies the playlist manager's broadcasts to the Audio150512 screen. When a playlist is loaded
 * or expanded, the screen takes the manager's current playlist and gives it the repeat mode and
 * play order read just before. It then refreshes the list and indicators. If the bound service had
 * no playlist or one matching the old one, it hands the new one to the service. A playlist that
 * could not be loaded is expanded instead, and the refresh progress is hidden when expansion ends
 * or fails with ERROR_EXPANDING.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio150512$PlaylistManagerReceiver extends BroadcastReceiver {
        
        final Audio150512 activity;
        
        public Audio150512$PlaylistManagerReceiver(Audio150512 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            
            String action = intent.getAction();

            if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            	// Worked out before the screen's playlist is replaced, because matches() must
            	// compare the service's playlist with the old one. After the swap it would compare
            	// with the new one.
            	boolean serviceTakesPlaylist = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist)));
                // Read before the swap and set on the new playlist below, so the screen's repeat
                // and order choices carry over.
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playlistMode = activity.getPlayOrder();
                Playlist newPlaylist = Audio150512_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
	                activity.playlist = newPlaylist;
	            	activity.playlist.setRepeatMode(repeatMode);
	            	activity.playlist.setPlayOrder(playlistMode);
	            	Audio150512.syncServicePlaylist(activity, activity.playlist);
	            	Audio150512.restoreList(activity, activity.getListView());
	            	Audio150512.updateIndicators(activity);
	            	// Only a loaded playlist is saved here; an expanded one in the branch below is
	            	// not.
	            	activity.savePlaylist();
	            	if (serviceTakesPlaylist) {
	                	// updatePlaylist stops a service track that is no longer the playlist's
	                	// current one, or plays the current one when auto-resume is on.
	                	activity.audioService.setPlaylist(activity.playlist);
	                	activity.audioService.updatePlaylist();
	            	}
	            	activity.updateSeekBar();
	            	// A paused track of this playlist gets the progress helper again once the list
	            	// has been restored.
	            	if (activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlayerState.Paused) {
	            		Audio150512.startProgressHelper(activity);
	            	}
                }
            }
            else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            	activity.expandPlaylist();
            }
            else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            	boolean serviceTakesPlaylist = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist)));
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playlistMode = activity.getPlayOrder();
    			Playlist newPlaylist = Audio150512_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
	                activity.playlist = newPlaylist;
	               	activity.playlist.setRepeatMode(repeatMode);
	               	activity.playlist.setPlayOrder(playlistMode);
	            	Audio150512.syncServicePlaylist(activity, activity.playlist);
	            	Audio150512.restoreList(activity, activity.getListView());
	            	Audio150512.updateIndicators(activity);
	            	if (serviceTakesPlaylist) {
	                	activity.audioService.setPlaylist(activity.playlist);
	                	activity.audioService.updatePlaylist();
	            	}
                }
                // Runs even when the manager had no playlist, so this branch always ends the
                // refresh indicator.
                activity.hideRefreshProgress();
            }
            else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            }
            else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.Audio150512.PlaylistManager.broadcast.ERROR".equals(action)) {
            	// The status must name a PlaylistStatus constant. An unknown name makes valueOf
            	// throw, and a missing one skips the switch.
            	String status = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.PlaylistManager.extra.STATUS");
            	if (status != null) {
                    PlaylistStatus errorStatus = PlaylistStatus.valueOf(status);
                    switch (errorStatus) {
                    	case SAVED:
                    		break;
                		// Only a failed expansion is acted on, and it hides the refresh progress
                		// just as a finished expansion does.
                		case ERROR_EXPANDING:
                            activity.hideRefreshProgress();
                    		break;
                    	case NOT_FOUND:
                    		break;
                    	case ERROR_LOADING:
                    		break;
                    	default:
                    }
                }
            }
        }
    }
