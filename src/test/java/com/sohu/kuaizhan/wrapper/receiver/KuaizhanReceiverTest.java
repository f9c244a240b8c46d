/*
 * Tests the push broadcast receiver. A push on the site's channel becomes one notification that
 * opens MainActivity at the pushed URL, while a push on another channel posts nothing. push()
 * builds the broadcast with the push SDK's channel and data extras and then idles the main looper,
 * so the receiver has handled it before the assertions run.
 */
package com.sohu.kuaizhan.wrapper.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.sohu.kuaizhan.wrapper.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KuaizhanReceiverTest {

    @Test
    public void aPushForTheSitePostsANotificationThatOpensItsUrlInMain() {
        // The data is JSON with message and url. The message becomes the notification text, and
        // the url becomes the target-url extra of the content intent.
        push("w7112826441", "{\"message\":\"新帖子：快站上线了\",\"url\":\"http://www.kuaizhan.com/7112826441/post/1\"}");

        List<Notification> notifications = notifications().getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("新帖子：快站上线了", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent of the PendingIntent is what a tap on the notification would send.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), opened.getComponent());
        assertEquals("http://www.kuaizhan.com/7112826441/post/1", opened.getStringExtra(KuaizhanReceiver.INTENT_KEY_TARGET_URL));
    }

    @Test
    public void aPushForAnotherChannelPostsNothing() {
        // The action and data layout are the same as for the site's push and only the channel
        // differs, so the receiver must filter by channel.
        push("w1234567890", "{\"message\":\"别的站\",\"url\":\"http://www.kuaizhan.com/1234567890\"}");

        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    /** Sends the broadcast as the push service does: to the receiver that the manifest declares. */
    private static void push(String channel, String data) {
        Intent intent = new Intent(KuaizhanReceiver.ACTION_LOAD_URL)
                .putExtra("com.avos.avoscloud.Channel", channel)
                .putExtra("com.avos.avoscloud.Data", data);
        // The broadcast goes out by action and reaches the receiver that the manifest declares.
        // Idling the main looper delivers it before the method returns.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
