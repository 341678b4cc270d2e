/*
 * Builds the "order was created" notification for a single order id; CheckoutNotifier posts it.
 * Tapping it opens a back stack with MainActivity on the history drawer item at the bottom and
 * OrderActivity for the order on top.
 */
package com.mirotra.customer.core.common.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.R;

public class OrderCreatedNotificationBuilder {

    private final Context context;
    private final String orderId;

    public OrderCreatedNotificationBuilder(Context context, String orderId) {
        this.context = context;
        this.orderId = orderId;
    }

    public NotificationCompat.Builder buildNotification() {
        // These extras identify the order for the top screen of the stack.
        Intent resultIntent = new Intent(context, OrderActivity.class);
        resultIntent.putExtra("orderStatus", 0);
        resultIntent.putExtra("order_id", orderId);

        Intent activityIntent = new Intent(context, MainActivity.class);
        activityIntent.putExtra("extra_show_profile", DrawerItem.HISTORY.navDrawerId);
        // CLEAR_TOP removes screens above an existing MainActivity when the stack is launched.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The task stack makes Back from OrderActivity go to MainActivity rather than leave the
        // app. A null orderId is hashed as the string "null" by String.valueOf, so it does not
        // throw.
        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(activityIntent);
        // Order matters: the first intent added is the bottom of the stack and the last is the
        // screen that opens.
        stackBuilder.addNextIntent(resultIntent);
        // The intent extras do not make PendingIntents distinct, so the request code is derived
        // from the order id to keep each order's PendingIntent separate. ONE_SHOT
        // makes it valid for a single tap.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(String.valueOf(orderId).hashCode(), PendingIntent.FLAG_ONE_SHOT);

        // The same text is used as title, ticker and big text; no separate content text is set.
        String notificationText = context.getString(R.string.order_was_created);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "chid")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notificationText))
                        .setSmallIcon(Application.getAppComponent().getPushIconResId())
                        .setColor(context.getResources().getColor(R.color.push))
                        .setContentTitle(notificationText)
                        .setTicker(notificationText)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(sound)
                        .setShowWhen(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setContentIntent(resultPendingIntent);
        // Returned unbuilt; the caller calls build() and posts it.
        return mBuilder;
    }

}
