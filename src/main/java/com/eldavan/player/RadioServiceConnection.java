/*
 * Completes the binding that RadioManager.bind starts. It stores the service from the LocalBinder
 * in RadioManager's static field, creates the notification channel on Android O and later, and
 * keeps the manager's bound flag.
 */
package com.eldavan.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

class RadioServiceConnection implements ServiceConnection {
    final RadioManager manager;

    RadioServiceConnection(RadioManager radioManager) {
        this.manager = radioManager;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        // The cast works because RadioService.onBind returns its in-process LocalBinder.
        RadioManager.service = ((RadioService.LocalBinder) service).getService();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) RadioManager.getService().getSystemService(Context.NOTIFICATION_SERVICE);
            // The id must equal MediaNotificationManager.PRIMARY_CHANNEL, or notifications built
            // for that channel are not shown on API 26 and later. Creating a channel that already
            // exists again is allowed and does not change its importance.
            NotificationChannel notificationChannel = new NotificationChannel(MediaNotificationManager.PRIMARY_CHANNEL,
                    MediaNotificationManager.PRIMARY_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        manager.bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // The platform calls this when the service's process is lost, not on unbind. The static
        // service reference is left as it was.
        manager.bound = false;
    }
}
