/*
 * Builds notifications for plain messages, used by the SYSTEM, PROMO and INFORMATIVE types. The
 * payload is parsed only in createNotification, into an OrderNote whose title and text fill the
 * notification. Tapping it opens MainActivity.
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
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.order.dto2.OrderNote;
import com.mirotra.customer.core.R;

import java.util.Map;

public class SimpleNotification extends NotificationBuilder {

    public SimpleNotification(Map data, Context context) {
        super(data, context);
    }

    @Override
    public String getTag() {
        // Every plain message gets the same tag, unlike the per-order tags of the order builders.
        return "simple";
    }

    @Override
    public NotificationCompat.Builder createNotification() {
        // Parsed here rather than in the constructor, so a bad payload surfaces only when the
        // notification is built.
        String payload = (String) data.get("payload");
        Logger.logDebug(payload);
        OrderNote orderNote = GsonUtils.getGson().fromJson(payload, OrderNote.class);

        Intent resultIntent = new Intent(context, MainActivity.class);
        // A fixed request code and an intent with no extras make every plain message use an equal
        // PendingIntent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 2 /* Request code */, resultIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The title also serves as the ticker, and the text fills both the content and the big
        // text. No setShowWhen call is made here, unlike the order builders.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "chid")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(orderNote.text))
                        .setSmallIcon(Application.getAppComponent().getPushIconResId())
                        .setColor(context.getResources().getColor(R.color.push))
                        .setContentTitle(orderNote.title)
                        .setContentText(orderNote.text)
                        .setTicker(orderNote.title)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(sound)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setContentIntent(resultPendingIntent);
        return mBuilder;
    }

    @Override
    public int getNotificationId() {
        return 0;
    }
}
