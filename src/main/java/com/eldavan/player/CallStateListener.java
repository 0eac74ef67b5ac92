/*
 * Stops playback while a phone call rings or is active, and restarts it when the call ends. The
 * service's resumeAfterCall flag carries the state between the call-state callbacks.
 */
package com.eldavan.player;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final RadioService service;

    CallStateListener(RadioService radioService) {
        this.service = radioService;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                if (!service.isPlaying()) return;

                // Set only when something was playing, so a call that began while the player was
                // silent does not start the stream on hang-up.
                service.resumeAfterCall = true;
                service.stop();
                break;

            case TelephonyManager.CALL_STATE_IDLE:

                if (!service.resumeAfterCall) return;

                service.resumeAfterCall = false;

                // The player was stopped, so resume() prepares the stream again through play().
                service.resume();
                break;
        }
    }
}
