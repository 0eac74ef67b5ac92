package com.eldavan.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

    NotificationImageTarget(MediaNotificationManager notificationManager, RemoteViews views) {
        this.notificationManager = notificationManager;
        this.views = views;

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        views.setImageViewBitmap(R.id.imageView, bitmap);
        this.notificationManager.largeBitmap = bitmap;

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
