package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Mirrors audio service broadcasts on the player screen; they are ignored unless the activity
 * shows the playlist being played.
 */
public class Audio150514$AudioServiceReceiver extends BroadcastReceiver {
    final Audio150514 activity;

    public Audio150514$AudioServiceReceiver(Audio150514 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (activity.isPlayingCurrentPlaylist()) {
	        if ("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.STATE_CHANGED".equals(action)) {
	        	String strState = intent.getStringExtra("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.STATE");
	        	intent.getIntExtra("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.PLAYER_TYPE", 0);
	        	// valueOf throws if the STATE extra is missing or is not a PlayerState name.
	        	switch (PlayerState.valueOf(strState)) {
					case Preparing:
			        	if (activity.audioService != null)
			        		activity.setTrackTitle(activity.audioService.getTrackTitle());
			        	activity.setPausedIcon(true);
			            activity.enableButtons();
			        	if (activity.seekBar != null)
			        		activity.seekBar.setProgress(0);
			        	activity.setTimeCurrent("0:00");
						break;
					case Stopped:
			            activity.setPlayIcon();
			            activity.setPausedIcon(false);
			            activity.enableButtons();
			        	if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
			        		activity.setTrackTitle("");
						break;
					case Playing:
			        	activity.updateSeekBar();
			        	activity.updateUI();
			            activity.setPausedIcon(true);
			            activity.enableButtons();
						break;
					case Paused:
			            activity.setPausedIcon(false);
			            activity.showPausedState();
						break;
					default:
						break;
				}
	        	// After any state change the list is redrawn so rows showing play state update;
	        	// the adapter must be a BaseAdapter.
	        	ListAdapter listAdapter = activity.getListAdapter();
	        	if (listAdapter != null) {
	        		BaseAdapter adapter = (BaseAdapter) listAdapter;
		        	adapter.notifyDataSetChanged();
	        	}
	        }
	        else if ("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.POSITION_CHANGED".equals(action)) {
        		// Without a seek bar yet, one is set up instead of being moved.
        		if (activity.seekBar != null) {
		        	int seekPosition = intent.getIntExtra("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.SEEK_POSITION", 0);
		        	activity.seekBar.setProgress(seekPosition);
		        	activity.setTimeCurrent(Audio150514.getFormattedTime(seekPosition));
        		}
        		else
        			activity.initSeekBar();
	        }
	        else if ("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	        	activity.onNowPlayingTextChanged();
	        	String nowPlayingText = intent.getStringExtra("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.NOW_PLAYING_TEXT");
	        	// Missing or empty text shows the no-track string.
	        	if (nowPlayingText == null || nowPlayingText.length() == 0)
	        		nowPlayingText = activity.getString(R.string.no_track);
	        	else if (activity.audioService != null) {
	        		PlayerState state = activity.audioService.getState();
	        		if (state == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(activity.getString(R.string.no_track)))
	        			nowPlayingText = "";
				}
	        	activity.setTrackTitle(nowPlayingText);
	        }
	        else if ("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.TRACK_CHANGED".equals(action)) {
	        }
	        else if ("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.ERROR".equals(action)) {
	        	String errorMessage = intent.getStringExtra("com.example.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.ERROR_MESSAGE");
	        	if (errorMessage != null)
	        		activity.setTrackTitle(errorMessage);
	        }		
        }
    }
}
