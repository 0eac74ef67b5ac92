/*
 * Toggles playback on a background thread; RadioService.playOrPauseAsynk hands this task to
 * AsyncTask.
 */
package com.eldavan.player;

class PlayOrPauseTask implements Runnable {
    final RadioService service;
    final String streamUrl;

    PlayOrPauseTask(RadioService radioService, String streamUrl) {
        this.service = radioService;
        this.streamUrl = streamUrl;

    }

    @Override
    public void run() {
        // The same URL toggles between play and pause. A different URL pauses the old stream
        // without a UI update, then plays the new one.
        if (service.streamUrl != null && service.streamUrl.equals(streamUrl)) {
            if (!service.isPlaying()) {
                service.play(service.streamUrl);
            } else {
                service.pause();
            }
        } else {
            if (service.isPlaying()) service.pause(false);

            service.play(streamUrl);
        }
    }
}
