/*
 * Turns each incoming Firebase data message into a system notification whose title, body and
 * optional picture come from the title, body and image keys of its data map. notification() builds
 * it, fetches the picture synchronously through getBitmapFromUrl, registers the channel on Android
 * 8.0 and later, then posts it. Tapping it opens LauncherActivity.
 */
package com.syrarex.borderlightwallpaper.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syrarex.borderlightwallpaper.R;
import com.syrarex.borderlightwallpaper.ui.activity.LauncherActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class FirebaseMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        notification(remoteMessage.getData());
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }

    private void notification(Map<String, String> data) {

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, updated in place each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, LauncherActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "notification_scheduler_notifications");
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotifyManager == null) return;
        mBuilder.setSmallIcon(R.drawable.ic_title);
        mBuilder.setContentTitle(data.get("title"));
        mBuilder.setContentText(data.get("body"));
        mBuilder.setAutoCancel(true);
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("body")));

        if (data.containsKey("image")) {
            Bitmap bitmap = getBitmapFromUrl(data.get("image"));
            if (bitmap != null) {
                // Only one style stays on the builder, so a decoded picture replaces the expanded
                // text; if fetching or decoding fails, the text style remains.
                mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(bitmap)
                );
            }
        }
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // The first value is the delay before vibrating, then on and off durations alternate in
        // milliseconds: wait 400, buzz 500, pause 400, buzz 500, pause 500.
        mBuilder.setVibrate(new long[]{400, 500, 400, 500, 500});
        mBuilder.setContentIntent(pendingIntent);

        // From Android 8.0 the channel's sound, vibration and importance apply instead of the
        // builder's, and the channel must exist before notify(); recreating an existing channel
        // leaves its sound and importance unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel channel = new NotificationChannel("notification_scheduler_notifications",
                    "channel_name",
                    NotificationManager.IMPORTANCE_HIGH);
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{400, 500, 400, 500, 500});
            mNotifyManager.createNotificationChannel(channel);
        }
        // The millisecond clock cut to 32 bits gives each notification its own id, so it does not
        // replace the previous one unless both fall in the same millisecond.
        mNotifyManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }

    public static Bitmap getBitmapFromUrl(@NonNull String url) {
        // Replaces the calling thread's whole StrictMode policy with one that permits network
        // access, so the blocking download below raises no network violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        // MalformedURLException is an IOException, so a bad URL or failed read ends at the null
        // below; decodeStream also returns null for undecodable bytes.
        try {
            URL imageUrl = new URL(url);
            URLConnection outConnection = imageUrl.openConnection();
            try (InputStream inputStream = outConnection.getInputStream()) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
