/*
 * Receives the results of setting a ringtone for the Audio150512 screen. The RINGTONE_SET and
 * ERROR actions are both accepted and change nothing on the screen.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio150512$SetRingtoneReceiver extends BroadcastReceiver {
    
    final Audio150512 activity;
    
    public Audio150512$SetRingtoneReceiver(Audio150512 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();
        // Any other action fails both tests and is ignored.
        if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.RINGTONE_SET".equals(action)) {
        }
        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
