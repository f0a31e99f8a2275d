/*
 * Builds and posts a notification for each incoming push data message, with the title taken from
 * the "title" entry and the body from "ms". When "videoid" is present and not empty, the video's
 * thumbnail is downloaded and used as both the expanded big picture and the large icon. Otherwise
 * the bundled logo is the large icon. Tapping the notification opens MainActivity with the video
 * id as an extra.
 */
package com.dalberen.dog.youtube_app_mv_dog;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Passed to notify for every message, so a newer notification replaces the one still on screen
     * instead of stacking beside it.
     */
    private final int NOTIFICATION_CLICK = 100;
    NotificationCompat.Builder builder_tmp;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        String title = data.get("title");
        String ms = data.get("ms");
        String videoid = data.get("videoid");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.ic_stat_ic_notification3);
        builder.setContentTitle(title);
        builder.setContentText(ms);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);

        // An absent or empty id skips the download entirely.
        if(videoid == null || videoid.equals("")) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            builder.setLargeIcon(icon);
        } else {
            // The id is inserted unchanged as the path segment before maxresdefault.jpg.
            String url = "http://i.ytimg.com/vi/" + videoid + "/maxresdefault.jpg";
            new NotificationCompat.BigPictureStyle(builder);

            Bitmap img = null;
            InputStream istr = null;
            try {
                // Any error while opening or decoding is caught and only printed, leaving img
                // null, so the notification is still posted.
                istr = new URL(url).openStream();
                img = BitmapFactory.decodeStream(istr);
                new NotificationCompat.BigPictureStyle(builder_tmp);
                istr.close();
            } catch (Exception e) {
                System.out.println(e);
            }

            builder.setStyle(new NotificationCompat.BigPictureStyle(builder_tmp).bigPicture(img));
            // A thumbnail that could not be fetched leaves the bundled logo as the large icon.
            builder.setLargeIcon(img != null ? img : BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        }

        Intent resultIntent = new Intent(this, MainActivity.class);
        // The extra is put even when videoid is null, so MainActivity then receives a null value.
        resultIntent.putExtra("videoid", videoid);

        // With request code 0 and FLAG_UPDATE_CURRENT the same pending intent is reused and its
        // extras are replaced, so a tap carries the video id of the latest message.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(NOTIFICATION_CLICK, builder.build());
    }

}
