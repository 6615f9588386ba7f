/*
 * Tests MyNotifierReceiver by calling onReceive directly with a broadcast that carries a title,
 * message, channel name and id. Each test then reads the notification and its channel back from
 * NotificationManager.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvivia.connectbubbles.R;

import org.junit.Test;

public class MyNotifierReceiverTest extends AppTest {

    private Notification receive(Intent extras) {
        // The caller's extras are added first, so the four fixed extras after them overwrite any
        // with the same key.
        Intent broadcast = new Intent(activity, MyNotifierReceiver.class).putExtras(extras)
                .putExtra("title", "Bubbles").putExtra("message", "Come back!").putExtra("channelName", "Daily").putExtra("notificationId", 7);
        new MyNotifierReceiver().onReceive(activity, broadcast);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is the notification id as text, 7 here, and the channel carries the name
        // from the broadcast.
        assertEquals("Daily", manager.getNotificationChannel("7").getName());
        // The notification is looked up under id 0, not under the notificationId of 7 sent in the
        // broadcast.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void aBroadcastPostsANotificationThatOpensTheApp() {
        Notification notification = receive(new Intent());
        assertEquals("Bubbles", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.notification_small_icon, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.sound);
        // Tapping the notification starts MyQtActivity through its content intent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MyQtActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void soundOffGivesNoSound() {
        // soundOn false removes the sound from both the notification and its channel.
        assertNull(receive(new Intent().putExtra("soundOn", false)).sound);
        assertNull(((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("7").getSound());
    }
}
