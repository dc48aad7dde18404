/*
 * Updates the player screen from the audio service's broadcasts, but only while the activity's
 * current playlist is the one playing, so events for other playlists leave the screen untouched.
 * STATE_CHANGED drives the play/pause buttons, seek bar, progress timer and title for each
 * PlayerState, then tells the list adapter its data changed. POSITION_CHANGED moves the seek bar
 * and the time label, and NOW_PLAYING_TEXT_CHANGED and ERROR set the title text.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class Audio150514$AudioServiceReceiver extends BroadcastReceiver {
    final Audio150514 activity;

    public Audio150514$AudioServiceReceiver(Audio150514 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (activity.isPlayingCurrentPlaylist()) {
	        if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.STATE_CHANGED".equals(action)) {
	        	String strState = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.STATE");
	        	// valueOf needs the STATE extra to be present and to name a PlayerState constant.
	        	switch (PlayerState.valueOf(strState)) {
					// Preparing shows the new title and the playing buttons, and restarts the seek
					// bar and the time label at zero.
					case Preparing:
			        	if (activity.audioService != null)
			        		activity.setTrackTitle(activity.audioService.getNowPlayingText());
			        	activity.updatePlayPauseButtons(true);
			            activity.stopProgressTimer();
			        	if (activity.seekBar != null)
			        		activity.seekBar.setProgress(0);
			        	activity.setCurrentTime("0:00");
						break;
					case Stopped:
			            activity.resetSeekBar();
			            activity.updatePlayPauseButtons(false);
			            activity.stopProgressTimer();
			        	// Clears the title on stop unless statusText equals the no-track string.
			        	if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
			        		activity.setTrackTitle("");
						break;
					case Playing:
			        	activity.updateSeekBar();
			            activity.updatePlayPauseButtons(true);
			            activity.stopProgressTimer();
						break;
					case Paused:
			            activity.updatePlayPauseButtons(false);
			            // Paused starts the progress timer while Playing and Preparing stop it;
			            // Playing also refreshes the seek bar once.
			            activity.startProgressTimer();
						break;
					default:
						break;
				}
	        	ListAdapter listAdapter = activity.getListAdapter();
	        	if (listAdapter != null) {
	        		// The cast requires the activity's list adapter to be a BaseAdapter.
	        		BaseAdapter adapter = (BaseAdapter) listAdapter;
		        	adapter.notifyDataSetChanged();
	        	}
	        }
	        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.POSITION_CHANGED".equals(action)) {
        		// Ignored until the seek bar has been looked up.
        		if (activity.seekBar != null) {
		        	int seekPosition = intent.getIntExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.SEEK_POSITION", 0);
		        	activity.seekBar.setProgress(seekPosition);
		        	// The same value drives the seek bar and, after formatTime, the time label.
		        	activity.setCurrentTime(Audio150514.formatTime(seekPosition));
        		}
	        }
	        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	        	String nowPlayingText = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.NOW_PLAYING_TEXT");
	        	// A missing or empty text shows the no-track string; for a stopped player the
	        	// title is blanked unless statusText equals that string.
	        	if (nowPlayingText == null || nowPlayingText.length() == 0)
	        		nowPlayingText = activity.getString(R.string.no_track);
	        	else if (activity.audioService != null) {
	        		PlayerState state = activity.audioService.getState();
	        		if (state == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(activity.getString(R.string.no_track)))
	        			nowPlayingText = "";
				}
	        	activity.setTrackTitle(nowPlayingText);
	        }
	        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.TRACK_CHANGED".equals(action)) {
	        }
	        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.ERROR".equals(action)) {
	        	String errorMessage = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.ERROR_MESSAGE");
	        	// Only a message present in the intent replaces the title.
	        	if (errorMessage != null)
	        		activity.setTrackTitle(errorMessage);
	        }		
        }
    }
}
