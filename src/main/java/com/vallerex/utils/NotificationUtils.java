/*
 * Builds notifications on two channels for the context it wraps. getNotificationBuild picks the
 * channel by code, creates or refreshes that channel on Android 8.0 and later, and returns a
 * builder with title and text set. On older versions it returns a builder without a channel. The
 * caller still has to build the notification and post it, for example through
 * getNotificationManager.
 */
package com.vallerex.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtils extends ContextWrapper {

    /**
     * Filled lazily by getNotificationManager. Use that method rather than reading the field,
     * which stays null until then.
     */
    public NotificationManager notificationManager;

    /**
     * getNotificationBuild matches these channel IDs case-insensitively; the names are what users
     * see in the system settings.
     */
    public static final String PRIMARY_CHANNEL = "channel_1";
    public static final String PRIMARY_NAME = "解码SDK运行";
    public static final String SECONDARY_CHANNEL = "chanel_2";
    public static final String SECONDARY_NAME = "消息通知";

    public NotificationUtils(Context base) {
        super(base);
    }

    /**
     * 主要渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void createPrimaryChannel(){
        // Both channels use high importance, with vibration and sound off and lights on. Creating
        // a channel whose ID already exists does not fail, so this can run before every
        // notification, but the system keeps the importance of a channel that already exists.
        NotificationChannel channel =
                new NotificationChannel(PRIMARY_CHANNEL, PRIMARY_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(false);
        channel.enableLights(true);
        channel.setSound(null, null);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 次要渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void createSecondaryChannel() {
        NotificationChannel channel =
                new NotificationChannel(SECONDARY_CHANNEL, SECONDARY_NAME,
                        NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(false);
        channel.enableLights(true);
        channel.setSound(null, null);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 通知管理器
     * @return NotificationManager
     */
    public final NotificationManager getNotificationManager() {
        if (null == notificationManager) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        }
        return notificationManager;
    }

    /**
     * 按渠道创建通知构建器
     */
    public NotificationCompat.Builder getNotificationBuild(String title, String body,
                                                   String channelCode) {
        NotificationCompat.Builder notificationBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Any code other than the primary ID, including null, selects the secondary channel.
            if (PRIMARY_CHANNEL.equalsIgnoreCase(channelCode)) {
                createPrimaryChannel();
                notificationBuilder = buildPrimaryNotification(title, body);
            } else {
                createSecondaryChannel();
                notificationBuilder = buildSecondaryNotification(title, body);
            }
        }else {
            notificationBuilder = buildLegacyNotification(title, body);
        }
        return notificationBuilder;
    }
    /**
     * 次要渠道通知
     */
    public final NotificationCompat.Builder buildSecondaryNotification(String title, String body) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),
                SECONDARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        return builder;
    }
    /**
     * Api<26
     */
    public final NotificationCompat.Builder buildLegacyNotification(String title, String body) {
        // This builder constructor takes no channel ID, which suits versions before 8.0, where
        // channels do not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        return builder;
    }

    public final NotificationCompat.Builder buildPrimaryNotification(String title, String body) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),
                PRIMARY_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(false)
                .setChannelId(PRIMARY_CHANNEL)
                .setOnlyAlertOnce(false)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        return builder;
    }

}
