/*
 * Process-wide singleton that starts and binds RadioService. The service is exposed through a
 * static field that RadioServiceConnection fills in when the connection completes. Callers use
 * with(context) and then bind(). The playback methods delegate to that field and fail if it is
 * still null.
 */
package com.eldavan.player;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.greenrobot.eventbus.EventBus;

public class RadioManager {

    private static RadioManager instance = null;
    private ServiceConnection connection = new RadioServiceConnection(this);
    boolean bound;
    private Context context;
    static RadioService service;

    private RadioManager(Context context) {
        this.context = context;
        bound = false;
    }

    /**
     * The first context passed is kept for the singleton's lifetime; later calls ignore their
     * argument.
     */
    public static RadioManager with(Context context) {
        if (instance == null)
            instance = new RadioManager(context);
        return instance;
    }

    public static RadioService getService() {
        return service;
    }

    public void bind() {
        Intent intent = new Intent(context, RadioService.class);
        // The service is started as well as bound, so it can outlive the binding; onUnbind stops
        // it only when it is idle.
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // On the first bind the connection is not yet complete and service is still null. On later
        // binds, the current status is posted again so subscribers can refresh.
        if (service != null) {

            EventBus.getDefault().post(service.getStatus());


        }
    }

    public boolean isPlaying() {
        return getService().isPlaying();
    }

    public boolean isPlayingOrBuffering() {
        return getService().isPlayingOrBuffering();
    }

    public void playOrPause(String streamUrl) {
        getService().playOrPause(streamUrl);
    }

    public void unbind() {
        context.unbindService(connection);
    }


}
