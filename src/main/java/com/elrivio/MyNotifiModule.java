/*
 * Posts local notifications for JavaScript under the name "MyNotifi". sendNotification creates a
 * high-importance channel on Android 8.0 and later, builds a notification with the launcher icon,
 * and posts it using the caller's position as its ID.
 */
package com.elrivio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class MyNotifiModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext ;
    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";
    private static final int PUSH_NOTIFICATION_ID = 1;
    public MyNotifiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "MyNotifi";
    }


    @ReactMethod
    public void sendNotification(String title, String data, int position) {
        NotificationManager manager = (NotificationManager) reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel again with the same ID on each call
        // does not reset its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        // This Builder constructor takes no channel, so setChannelId below supplies one; older
        // versions ignore it.
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(reactContext);
        notificationCompat.setContentTitle(title);
        notificationCompat.setContentText(data);
        notificationCompat.setTicker(data);
        notificationCompat.setWhen(System.currentTimeMillis());
        notificationCompat.setSmallIcon(R.mipmap.ic_launcher);
        notificationCompat.setLargeIcon(BitmapFactory.decodeResource(this.reactContext.getResources(), R.mipmap.ic_launcher));
        notificationCompat.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationCompat.setChannelId(PUSH_CHANNEL_ID);
        notificationCompat.setDefaults(NotificationCompat.DEFAULT_ALL);
        Notification notification = notificationCompat.build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (manager != null) {
            // position acts as the notification ID. For example, two calls with position 3 leave
            // one notification, the second replacing the first.
            manager.notify(position, notification);
        }

    }
}
