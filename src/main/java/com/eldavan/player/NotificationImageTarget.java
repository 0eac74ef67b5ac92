package com.eldavan.player;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.eldavan.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that puts the station image into the notification views and records it in
 * largeBitmap.
 */
class NotificationImageTarget implements Target {
    final MediaNotificationManager notificationManager;
    final RemoteViews views;
    /**
     * Set once startNotify has posted the notification, so a bitmap from the memory cache, which
     * arrives before that, goes into the first post instead.
     */
    Notification notification;

    NotificationImageTarget(MediaNotificationManager notificationManager, RemoteViews views) {
        this.notificationManager = notificationManager;
        this.views = views;

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        views.setImageViewBitmap(R.id.imageView, bitmap);
        this.notificationManager.largeBitmap = bitmap;
        // A later bitmap is posted again, unless a newer notification or a cancel replaced this one.
        if (notification != null && notificationManager.imageTarget == this)
            NotificationManagerCompat.from(notificationManager.service).notify(MediaNotificationManager.NOTIFICATION_ID, notification);

    }

    /**
     * On failure nothing changes, and the default image set by startNotify stays.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
