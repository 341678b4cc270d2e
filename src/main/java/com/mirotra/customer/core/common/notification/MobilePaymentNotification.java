package com.mirotra.customer.core.common.notification;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto2.OrderSummary;
import com.mirotra.customer.core.payment.activities.MobilePaymentActivity;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;

import java.util.Map;

/**
 * Push handler that parses an order summary from the "payload" entry and, instead of posting a
 * notification, may open the mobile payment screen.
 */
public class MobilePaymentNotification extends NotificationBuilder {

    private final OrderSummary order;

    public MobilePaymentNotification(Map data, Context context) {
        super(data, context);

        String payload = (String) data.get("payload");
        Logger.logDebug(payload);
        // The payload is parsed here in the constructor, so a missing or malformed "payload" fails
        // when the builder is created, before any getter is called.
        OrderSummary orderSummary = GsonUtils.getGson().fromJson(payload, OrderSummary.class);

        order = orderSummary;
    }

    @Override
    public String getTag() {
        // The tag combines a fixed prefix with the order id, so each order gets its own tag, while
        // the notification id is always 0.
        return "mobile_payment" + order.orderId;
    }

    /**
     * Always returns null, because the work finishes later in MobilePaymentAction; callers must
     * accept a null builder from this type.
     */
    @Override
    public NotificationCompat.Builder createNotification() {
        // Loads the order, then the payment processor of its store, and opens the payment screen if not paid
        Application.getAppComponent().getOrderFactory()
                .fetchOrderInfo(order.orderId)
                .flatMap(OrderSyncFunc.getInstance())
                .map(PaymentFlagFunc.getInstance())
                .subscribe(MobilePaymentAction.create(this), error -> Logger.logDebug(String.valueOf(error)));
        return null;
    }

    /**
     * Called by OrderSyncFunc on each loaded order; the lookup is keyed by the store id, so the
     * order details need a store.
     */
    static rx.Observable fetchOrderSync(OrderDetails orderDetails) {
        return Application.getAppComponent().getStoreService().getStorePaymentMethods(orderDetails.store.storeId);
    }

    /**
     * Called by PaymentFlagFunc; turns the processor into the flag that onPaymentResult checks:
     * true when the store's gateway takes no mobile payment.
     */
    static Boolean getPaidFlag(PaymentProcessor processor) {
        return processor.settings.mobilePaymentDisabled;
    }

    /**
     * Starts the payment activity only when the store's gateway takes mobile payment. A null flag
     * throws when it is unboxed.
     */
    final void onPaymentResult(Boolean paymentWasSuccessful) {
        if(!paymentWasSuccessful) {
            Intent intent = new Intent(context, MobilePaymentActivity.class);
            intent.putExtra("order_id", order.orderId);
            intent.putExtra("order_number", order.orderNumber);
            intent.putExtra("order_amount", order.amount);
            // The context may be a non-activity context, and starting an activity from one
            // requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getNotificationId() {
        return 0;
    }
}
