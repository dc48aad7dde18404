/*
 * Updates the player screen of an Audio150513 activity from audio service broadcasts. State
 * changes set the play/pause buttons, the blinking and the seek bar; position changes move the
 * seek bar and elapsed time; text and error broadcasts set the track title. Every broadcast is
 * ignored unless activity.isPlaylistPlaying() is true when it arrives.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio150513$AudioServiceReceiver extends BroadcastReceiver {
        
        /**
         * Held for the receiver's whole life; every handler reads or updates views and fields on
         * it.
         */
        final Audio150513 activity;
        
        public Audio150513$AudioServiceReceiver(Audio150513 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            
            String action = intent.getAction();
            if (activity.isPlaylistPlaying()) {
	            if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.STATE_CHANGED".equals(action)) {
	            	String state = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.STATE");
	                // STATE must be present and name a PlayerState constant, or valueOf throws.
	                switch (PlayerState.valueOf(state)) {
	                	// Playing refreshes the seek bar, calls setPlayPauseButtons with true and
	                	// stops the blinking.
	                	case Playing:
	                		activity.updateSeekBar();
	                        Audio150513.setPlayPauseButtons(activity, true);
	                        Audio150513.stopBlinking(activity);
	                		break;
	                	// Preparing takes the title from the service when one is bound and resets
	                	// the shown position to zero.
	                	case Preparing:
	                		if (activity.audioService != null) {
	                			activity.setTrackTitle(activity.audioService.getNowPlayingText());
	                		}
	                		Audio150513.setPlayPauseButtons(activity, true);
	                        Audio150513.stopBlinking(activity);
	                        
	                        // Reset seekbar and timer
	                        if (activity.seekBar != null) {
	                        	activity.seekBar.setProgress(0);
	                        }
	                        activity.setTimeCurrent("0:00");
	                		break;
	                	// Paused is the only state that starts blinking; the other three handled
	                	// states stop it.
	                	case Paused:
	                		Audio150513.setPlayPauseButtons(activity, false);
                            Audio150513.startBlinking(activity);
	                		break;
	                    case Stopped:
	                        Audio150513.resetSeekBar(activity);
	            			Audio150513.setPlayPauseButtons(activity, false);
	                        Audio150513.stopBlinking(activity);
	                        
	                        // Clear status text if track was set
	                		if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	                			activity.setTrackTitle("");
	                		}
	                        break;
	                	default:
	                		break;
	                }

	                // After any STATE_CHANGED, including the default branch, the list is redrawn;
	                // the adapter must be a BaseAdapter or the cast throws.
	                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
	                if (adapter != null) {
	                	adapter.notifyDataSetChanged();
	                }
	                
	            }
	            else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.POSITION_CHANGED".equals(action)) {
	            	// Without a seek bar this position is dropped.
	            	if (activity.seekBar != null) {
		            	// The position defaults to 0 when missing and is used both as seek bar
		            	// progress and, through formatTime, as the elapsed time text.
		            	int seekPosition = intent.getIntExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.SEEK_POSITION", 0);
		                activity.seekBar.setProgress(seekPosition);
		                activity.setTimeCurrent(Audio150513.formatTime(seekPosition));
	            	}
	            }
	            else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	            	String statusTxt = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.NOW_PLAYING_TEXT");
	            	// Empty or missing text shows the no_track string instead.
	            	if (statusTxt == null || statusTxt.length() == 0) {
	            		statusTxt = activity.getString(R.string.no_track);
	            	}
	            	else {
		            	// Non-empty text is blanked while the service is stopped and the title
		            	// shows something other than no_track; for example, a stopped player still
		            	// showing an old title gets an empty title rather than the new text.
		            	if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped) {
			        		if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
			        			statusTxt = "";
			        		}
	            		}
	            	}
	        		activity.setTrackTitle(statusTxt);
	            }
	            else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.TRACK_CHANGED".equals(action)) {
	            	// Nothing to do on a track change
	            }
	            else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.broadcast.ERROR".equals(action)) {
	            	String errorMessage = intent.getStringExtra("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.extra.ERROR_MESSAGE");
	            	// A missing message leaves the title as it is.
	            	if (errorMessage != null) {
	            		activity.setTrackTitle(errorMessage);
	            	}
	            }
            }
        }
    }
