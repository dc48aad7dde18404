/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the activity; both
 * branches are empty, so neither result changes the activity or shows anything.
 */
package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio150514$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio150514 activity;

    public Audio150514$SetRingtoneReceiver(Audio150514 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.RINGTONE_SET".equals(action)) {
        }
        else if ("com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru.SetRingtoneService.ERROR".equals(action)) {
        }	
    }
}
