/*
 * Gives notification-posting services a helper that makes sure a notification channel exists
 * before they post.
 */
package net.ixtador.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;

import androidx.annotation.NonNull;

import net.ixtador.entity.NotificationChannelInfo;

public abstract class BaseNotificationService extends Service {
    /**
     * Creates the channel with high importance only when none with that id exists, leaving an
     * existing channel's settings as they are; it needs Android 8.0 or later, so callers check the
     * version.
     */
    protected void createNotificationChannel(@NonNull NotificationManager service, @NonNull NotificationChannelInfo notificationChannel) {
        NotificationChannel channel = service.getNotificationChannel(notificationChannel.getChannelId());
        if (channel == null) {
            channel = new NotificationChannel(notificationChannel.getChannelId(), notificationChannel.getName(), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(notificationChannel.getDescription());
            service.createNotificationChannel(channel);
        }
    }
}
