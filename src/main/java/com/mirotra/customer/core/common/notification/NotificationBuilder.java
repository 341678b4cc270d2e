/*
 * Base type for push handlers: each subclass keeps the raw message data and a context and supplies
 * a tag, an id and a notification builder.
 */
package com.mirotra.customer.core.common.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import java.util.Map;

public abstract class NotificationBuilder {

    protected final Map data;
    protected final Context context;

    public NotificationBuilder(Map data, Context context) {
        this.data = data;
        this.context = context;
    }

    public abstract String getTag();

    public abstract NotificationCompat.Builder createNotification();

    public abstract int getNotificationId();
}
