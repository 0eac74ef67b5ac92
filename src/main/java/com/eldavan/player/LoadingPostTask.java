/*
 * Runnable that onPlayerStateChanged posts to the main looper when buffering begins for a station.
 */
package com.eldavan.player;

class LoadingPostTask implements Runnable {
    final RadioService service;

    LoadingPostTask(RadioService radioService) {
        this.service = radioService;
    }

    @Override
    public void run() {
    }
}
