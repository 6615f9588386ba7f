/*
 * Posts a notification when a broadcast arrives, built from the intent extras title, message,
 * channelName, notificationId and soundOn. Tapping it opens the app's launch activity and
 * dismisses the notification.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.renvivia.connectbubbles.R;

public class MyNotifierReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The launch intent of the app's own package is wrapped in a PendingIntent; with request
		// code 0 and FLAG_UPDATE_CURRENT, each notification reuses one PendingIntent whose extras
		// are refreshed.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.renvivia.connectbubbles");
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                PendingIntent pIntent;
            // From Android 12, every PendingIntent must declare its mutability, so FLAG_IMMUTABLE
            // is added there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
              pIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
              pIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder notificationBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_DEFAULT; //Set the importance level
                // The channel id is the notificationId extra as text, "0" when the extra is
                // missing, and the channel name comes from the channelName extra.
                NotificationChannel channel = new NotificationChannel(Integer.toString(intent.getIntExtra("notificationId", 0)), intent.getStringExtra("channelName"), importance);
                // On Android 8 and later the channel, not the builder, decides the sound.
                if (!intent.getBooleanExtra("soundOn", true)) {
                    // A channel keeps the sound it was first created with, so soundOn only takes
                    // effect the first time a given channel id is created.
                    channel.setSound(null, null);
                }
                nManager.createNotificationChannel(channel);
                notificationBuilder = new Notification.Builder(context, channel.getId());
            } else {
                notificationBuilder = new Notification.Builder(context);
            }
            
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
              .setSmallIcon(R.mipmap.notification_small_icon)
              .setContentTitle(intent.getStringExtra("title"))
              .setContentText(intent.getStringExtra("message"))
              .setColor(Color.DKGRAY)
              .setContentIntent(pIntent)
              .setAutoCancel(true);
              
              
            // Sound is on when the extra is missing.
            if (intent.getBooleanExtra("soundOn", true)) {
                // Only affects devices below Android 8; on newer ones the channel set up above
                // decides the sound.
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.setSound(notificationSound);
            }
            
            // The id is fixed at 0, so each notification posted here replaces the previous one
            // that is still shown.
            nManager.notify(0, notificationBuilder.build());
	}
}
