/*
 * Handles incoming Firebase push messages by reading the "type" entry of the data payload, parsing
 * it into a NotificationType with Gson and letting that type build a NotificationBuilder from the
 * full data map. The builder's notification is then posted through the system NotificationManager,
 * and on Android O and later a high-importance channel with id "chid" is registered first. A push
 * whose type does not parse is logged and dropped.
 */
package com.mirotra.customer.core.common.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.notification.NotificationBuilder;
import com.mirotra.customer.core.common.notification.NotificationType;
import com.mirotra.customer.core.R;

public class PosFcmListenerService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String messageType = message.getData().get("type");
        // The raw type string goes through Gson; a missing "type" entry gives a null string, which
        // Gson turns into a null result and so into the error branch.
        NotificationType notificationType = GsonUtils.getGson().fromJson(messageType, NotificationType.class);
        if (notificationType != null) {
            showNotification(notificationType.createNotificationBuilder(message.getData(), this));
        } else {
            Logger.logError("Received push with not supported type " + messageType);
        }
    }

    private void showNotification(NotificationBuilder notificationBuilder) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating a channel that already exists with the same
        // values does nothing, so repeating this on every push adds no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel =
                    new NotificationChannel("chid", getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Either the builder or the built notification may be null, and in both cases nothing is
        // posted.
        NotificationCompat.Builder builder = notificationBuilder.createNotification();
        if (builder != null) {
            Notification notification = builder.build();
            if (notification != null) {
                // Tag and id together identify the notification, so a later push with the same
                // pair replaces the shown one instead of adding a second.
                notificationManager.notify(notificationBuilder.getTag(), notificationBuilder.getNotificationId(), notification);
            }
        }
    }



}
