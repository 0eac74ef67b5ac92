/*
 * Routes the broadcasts that the notification buttons send to the RadioService that registered
 * this receiver in onCreate. Play restarts the service's current stream URL, and pause pauses it;
 * each also reports the new state to Manager. Stop halts the player and leaves the foreground.
 * Next and previous are handed to Manager.
 */
package com.eldavan.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldavan.Manager;

class ActionReceiver extends BroadcastReceiver {
    final RadioService service;

    ActionReceiver(RadioService radioService) {
        this.service = radioService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        if (intent.getAction().equals(RadioService.ACTION_PLAY)) {
            service.play(service.getStreamUrl());
            Manager.setBottom(true);

        } else if (intent.getAction().equals(RadioService.ACTION_PAUSE)) {
            service.pause();
            Manager.setBottom(false);

        } else if (intent.getAction().equals(RadioService.ACTION_STOP)) {
            service.stop();
            // stop() only halts the player and releases focus and the Wi-Fi lock, so the
            // foreground state and its notification are removed here as well before the app
            // closes.
            service.stopForeground(true);
            Manager.closeApp();

        }else if (intent.getAction().equals(RadioService.ACTION_NEXT)) {
            Manager.getNext(true);

        }else if (intent.getAction().equals(RadioService.ACTION_PREVIOUS)) {
            Manager.getPrevious(true);

        }

    }
}
