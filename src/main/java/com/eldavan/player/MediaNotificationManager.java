/*
 * Builds and posts the playback notification for RadioService from one custom RemoteViews layout.
 * Its previous, play/pause, next and close buttons broadcast the service's actions to
 * ActionReceiver. startNotify reads the station and title from Manager. When not buffering, it
 * starts a Picasso load of the station image into a NotificationImageTarget, which shares
 * largeBitmap, imageTarget and NOTIFICATION_ID with this class so it can post the notification
 * again with the artwork. cancelNotify clears the target and removes the notification.
 */
package com.eldavan.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.eldavan.MainActivity;
import com.eldavan.Manager;
import com.eldavan.R;
import com.squareup.picasso.Picasso;

public class MediaNotificationManager {
    RadioService service;
    private Resources resources;
    public static final String PRIMARY_CHANNEL_NAME = "PRIMARYD";
    /**
     * Written by NotificationImageTarget.onBitmapLoaded and read in startNotify right after the
     * load starts, to tell whether a bitmap was already delivered.
     */
    Bitmap largeBitmap;
    /**
     * Picasso holds its targets only weakly, so the target of the latest notification is kept here.
     */
    NotificationImageTarget imageTarget;

    /**
     * Resources are read once from the service, so the service must already be created when this
     * is built, as in RadioService.onCreate.
     */
    public MediaNotificationManager(RadioService radioService) {
        super();
        service = radioService;
        resources = service.getResources();
    }

    /**
     * Channel id used by the builder below and by RadioServiceConnection, which creates the
     * channel on API 26 and later.
     */
    public static final String PRIMARY_CHANNEL = "PRIMARY_CHANNEL_ID";
    /**
     * Fixed id shared by startForeground, cancel and the image target's re-post, so every post
     * replaces the same notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 555;

    /**
     * The target is dropped first so that a bitmap arriving after the cancel fails the imageTarget
     * check and cannot post the notification again.
     */
    public void cancelNotify() {

        imageTarget = null;
        NotificationManagerCompat.from(service).cancel(NOTIFICATION_ID);
        service.stopForeground(true);
    }

    /**
     * Rebuilds the whole notification from the current state on every call; nothing from an
     * earlier build is reused except the image target reference.
     */
    public void startNotify(String playbackStatus, boolean buffering) {
        int icon = R.drawable.ic_pause_white;

        Intent playbackAction = new Intent(RadioService.ACTION_PAUSE);
        // Example: PLAYING with buffering false shows the pause icon wired to ACTION_PAUSE, while
        // PAUSED, or any status during buffering, shows the play icon wired to ACTION_PLAY.
        if (playbackStatus.equals(PlaybackStatus.PAUSED) || buffering) {
            icon = R.drawable.ic_play_white;
            playbackAction = new Intent(RadioService.ACTION_PLAY);
        }

        // All broadcast PendingIntents use request code 0 and stay distinct only because each
        // Intent carries a different action.
        PendingIntent playPauseAction = PendingIntent.getBroadcast(service, 0, playbackAction, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent nextAction = new Intent(RadioService.ACTION_NEXT);
        PendingIntent nextAct = PendingIntent.getBroadcast(service, 0, nextAction, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent previousAction = new Intent(RadioService.ACTION_PREVIOUS);
        PendingIntent previousAct = PendingIntent.getBroadcast(service, 0, previousAction, PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the body of the notification opens MainActivity through an intent built like the
        // launcher's.
        Intent intent = new Intent(service, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The close button and the delete intent (swiping the notification away) both send
        // ACTION_STOP, which ActionReceiver turns into stopping playback and closing the app.
        Intent closeAction=new Intent(RadioService.ACTION_STOP);
        PendingIntent closeIntent = PendingIntent.getBroadcast(service, 0, closeAction, PendingIntent.FLAG_UPDATE_CURRENT);


        // One RemoteViews serves as both the collapsed and the expanded content, so every id set
        // below applies to both.
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.notification_layout);





        // imageView2 is previous, imageView8 play/pause, imageView9 next, and imageView is close;
        // imageView also shows the station artwork set below.
        views.setOnClickPendingIntent(R.id.imageView2,previousAct);
         views.setImageViewResource(R.id.imageView8, icon);
        views.setOnClickPendingIntent(R.id.imageView8,playPauseAction);
         views.setOnClickPendingIntent(R.id.imageView9,  nextAct);
         views.setOnClickPendingIntent(R.id.imageView,  closeIntent);



           // The texts are fixed when this runs; a later title change shows only after startNotify
           // is called again.
           views.setTextViewText(R.id.textView2,Manager.getCurrentStation().getName());
        views.setTextViewText(R.id.textView, Manager.getSongTitle());
        // Clearing the old target here makes its onBitmapLoaded fail the imageTarget identity
        // check, so a slow load for an earlier station cannot overwrite this notification.
        imageTarget = null;
        // During buffering, a progress bar takes the artwork's place and no image load is started.
        if(!buffering){
            views.setViewVisibility(R.id.imageView,View.VISIBLE);
            views.setViewVisibility(R.id.progressBar2,View.GONE);

            // Cleared before the load so the check below sees only a bitmap that
            // NotificationImageTarget set during this call. If none was set, the default image is
            // shown until the target posts the notification again with the bitmap.
            largeBitmap=null;
            imageTarget = new NotificationImageTarget(this, views);
            // The URL is the R.string.images prefix, then the station id, then the R.string.pass
            // suffix.
            Picasso.get().load(service.getResources().getString(R.string.images)+Manager.getCurrentStation().getId()+service.getResources().getString(R.string.pass)).into(imageTarget);
            if(largeBitmap==null){
                views.setImageViewResource(R.id.imageView,Manager.defaultImage);
            }}
          else{
            views.setViewVisibility(R.id.imageView,View.GONE);
            views.setViewVisibility(R.id.progressBar2,View.VISIBLE);


        }

        // No sound or vibration, with setOnlyAlertOnce, keeps the frequent rebuilds silent. The
        // large icon is a fixed drawable, separate from the artwork in the custom view.
        final Notification notification = new NotificationCompat.Builder(service, PRIMARY_CHANNEL)
                .setContent(views)
                .setCustomBigContentView(views)
                .setContentIntent(contentIntent)
                .setSound(null).setVibrate(null).setOngoing(false).setAutoCancel(true).setOnlyAlertOnce(true).setDeleteIntent(closeIntent).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                .setSmallIcon(android.R.drawable.stat_sys_headset)
                .setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_favorite_border_black_24dp))

                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .build();








        // Posting under the same id each time updates the existing notification.
        service.startForeground(NOTIFICATION_ID, notification);
        // Only now can a bitmap that arrives later post this notification again with the artwork.
        if (imageTarget != null) imageTarget.notification = notification;

        // While paused, the service leaves the foreground state but keeps the notification shown.
        if ( Manager.isPaused()) {
            service.stopForeground(false);
        }


    }
}
