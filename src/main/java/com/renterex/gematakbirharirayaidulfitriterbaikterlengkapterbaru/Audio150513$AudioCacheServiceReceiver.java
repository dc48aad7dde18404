package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Does nothing with the broadcasts it gets; the intent is not read.
 */
public class Audio150513$AudioCacheServiceReceiver extends BroadcastReceiver {
        
        Audio150513 activity;
        
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
