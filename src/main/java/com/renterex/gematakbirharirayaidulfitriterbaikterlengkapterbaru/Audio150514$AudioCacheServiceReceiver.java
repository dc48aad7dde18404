package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for the audio cache service's broadcasts; none of them changes the activity. The
 * activity field must be set before this receiver is registered.
 */
public class Audio150514$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio150514 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
