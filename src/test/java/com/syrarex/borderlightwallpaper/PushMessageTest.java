/*
 * Feeds data messages straight into the Firebase messaging service's onMessageReceived and
 * inspects the shadow NotificationManager afterwards. The deliver helper builds a fresh service
 * for each message and returns every notification posted so far, so counts build up within a test.
 * One test checks title, text, the launcher as tap target and the channel. The other checks the
 * big-picture style for an image URL and that a message without a title still posts.
 */
package com.syrarex.borderlightwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.syrarex.borderlightwallpaper.notification.FirebaseMessageService;
import com.syrarex.borderlightwallpaper.ui.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** A data message handed to the messaging service becomes a notification that opens the launcher. */
public class PushMessageTest extends AppTestCase {

    private List<Notification> deliver(RemoteMessage.Builder message) {
        // Calls the handler directly rather than through Firebase delivery, so no registration
        // token or connection is involved.
        Robolectric.buildService(FirebaseMessageService.class).create().get().onMessageReceived(message.build());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dataMessagePostsANotificationThatOpensTheLauncher() {
        // Only data keys are set and there is no notification payload, so the service builds the
        // notification from title and body itself.
        List<Notification> posted = deliver(new RemoteMessage.Builder("app@fcm").addData("title", "New wallpapers").addData("body", "Ten new ones"));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New wallpapers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new ones", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("notification_scheduler_notifications"));
    }

    @Test
    public void imageMessageShowsThePictureAndAMessageWithoutTitleStillPosts() {
        Notification picture = deliver(new RemoteMessage.Builder("app@fcm").addData("title", "Look").addData("body", "Art")
                .addData("image", "http://127.0.0.1:" + port + "/images/app/1.png")).get(0);
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));

        List<Notification> posted = deliver(new RemoteMessage.Builder("app@fcm").addData("body", "No title"));
        // Two, because the picture notification from earlier in this test is still posted.
        assertEquals(2, posted.size());
        // A missing title leaves EXTRA_TITLE null rather than empty text.
        assertTrue(posted.stream().anyMatch(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) == null
                && "No title".equals(n.extras.getString(Notification.EXTRA_TEXT))));
    }
}
