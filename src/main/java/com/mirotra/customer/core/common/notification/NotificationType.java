/*
 * Maps each push type to the NotificationBuilder subclass that handles it. Gson reads a constant
 * from its SerializedName string, and the constant's createNotificationBuilder override makes the
 * handler. SYSTEM, PROMO and INFORMATIVE all share SimpleNotification.
 */
package com.mirotra.customer.core.common.notification;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public enum NotificationType {

    /**
     * Each serialized name is the same number as the constant's type field, for example "8" and 8
     * here. Gson matches on the string only, so the two must be changed together.
     */
    @SerializedName("8")
    ORDER_STATUS_CHANGED(8) {
        @Override
        public NotificationBuilder createNotificationBuilder(Map data, Context context) {
            return new OrderStatusNotification(data, context);
        }
    },

    @SerializedName("10")
    PAYMENT_STATUS_CHANGED(10) {
        @Override
        public NotificationBuilder createNotificationBuilder(Map data, Context context) {
            return new PaymentStatusNotification(data, context);
        }
    },

    @SerializedName("9")
    MOBILE_PAYMENT(9) {
        @Override
        public NotificationBuilder createNotificationBuilder(Map data, Context context) {
            return new MobilePaymentNotification(data, context);
        }
    },

    @SerializedName("4")
    SYSTEM(4) {
        @Override
        public NotificationBuilder createNotificationBuilder(Map data, Context context) {
            return new SimpleNotification(data, context);
        }
    },

    @SerializedName("5")
    PROMO(5) {
        @Override
        public NotificationBuilder createNotificationBuilder(Map data, Context context) {
            return new SimpleNotification(data, context);
        }
    },

    @SerializedName("6")
    INFORMATIVE(6) {
        @Override
        public NotificationBuilder createNotificationBuilder(Map data, Context context) {
            return new SimpleNotification(data, context);
        }
    };

    public int type;

    NotificationType(int type) {
        this.type = type;
    }

    /**
     * Every constant overrides this. The data map and context go unchanged to the handler's
     * constructor, which may parse the payload right away.
     */
    public abstract NotificationBuilder createNotificationBuilder(Map data, Context context);
}
