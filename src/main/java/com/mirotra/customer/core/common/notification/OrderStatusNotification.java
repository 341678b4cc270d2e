/*
 * Handles order-status pushes. The constructor parses the JSON "payload" entry of the message data
 * into an OrderStatusUpdate. createNotification builds a notification whose tap opens
 * OrderActivity above MainActivity's history view. It also makes CheckoutNotifier refresh the
 * screen registered for that order and every global listener. The tag carries the order id; the id
 * is always 0.
 */
package com.mirotra.customer.core.common.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.activities.OrderActivity;
import com.mirotra.customer.core.order.dto2.OrderStatusUpdate;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.R;

import java.util.Map;

public class OrderStatusNotification extends NotificationBuilder {

    private final OrderStatusUpdate order;

    public OrderStatusNotification(Map data, Context context) {
        super(data, context);

        // A payload value that is not a String fails this cast with a ClassCastException.
        String payload = (String) data.get("payload");
        Logger.logDebug(payload);
        OrderStatusUpdate order = GsonUtils.getGson().fromJson(payload, OrderStatusUpdate.class);

        this.order = order;
    }

    @Override
    public String getTag() {
        // For an orderId of "42" this gives "order_status_changed42". The same string seeds the
        // PendingIntent request code.
        return "order_status_changed" + order.orderId;
    }

    @Override
    public NotificationCompat.Builder createNotification() {
        // Extras hand the order id and number to the screen on top of the stack.
        Intent resultIntent = new Intent(context, OrderActivity.class);
        resultIntent.putExtra("orderStatus", 0);
        resultIntent.putExtra("order_id", order.orderId);
        resultIntent.putExtra("order_number", order.orderNumber);

        Intent activityIntent = new Intent(context, MainActivity.class);
        activityIntent.putExtra("extra_show_profile", DrawerItem.HISTORY.navDrawerId);
        // CLEAR_TOP removes screens above an existing MainActivity when the stack is launched.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(activityIntent);
        // Order matters: MainActivity is pushed first, so Back from OrderActivity returns to it.
        stackBuilder.addNextIntent(resultIntent);
        // The request code is taken from the per-order tag, so each order gets its own
        // PendingIntent; ONE_SHOT allows a single tap.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(getTag().hashCode(), PendingIntent.FLAG_ONE_SHOT);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A missing status gives an empty first part. A null or empty reason gives an empty second
        // part. For example, a null status and the reason "late" format the message with "" and
        // "late".
        String preMessage = order.status != null ? context.getString(order.status.getNameRes()) : "";
        String postMessage = !TextUtils.isEmpty(order.reason) ? order.reason : "";
        String notificationText = String.format(context.getString(R.string.n_order_status_changed_message), preMessage, postMessage);

        // Runs each time this builder is made, before it is returned, so refreshing the listeners
        // does not depend on how the caller posts the notification.
        CheckoutNotifier.getInstance().notifyListeners(order.orderId);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "chid")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notificationText))
                        .setSmallIcon(Application.getAppComponent().getPushIconResId())
                        .setColor(context.getResources().getColor(R.color.push))
                        .setContentTitle(String.format(context.getString(R.string.n_order_status_changed_title), order.orderNumber))
                        .setContentText(notificationText)
                        .setTicker(String.format(context.getString(R.string.n_order_status_changed_ticker), order.orderNumber))
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(sound)
                        .setShowWhen(true)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setContentIntent(resultPendingIntent);
        return mBuilder;
    }


    @Override
    public int getNotificationId() {
        // Returns 0 for every order; only getTag differs per order.
        return 0;
    }
}
