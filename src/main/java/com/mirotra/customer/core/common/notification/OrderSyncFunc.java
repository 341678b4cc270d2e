/*
 * Is the flatMap step of the mobile-payment chain. It takes the fetched OrderDetails and returns
 * the Observable of the store's payment methods from MobilePaymentNotification.fetchOrderSync.
 */
package com.mirotra.customer.core.common.notification;

import com.mirotra.customer.core.order.dto.OrderDetails;

import rx.functions.Func1;

final class OrderSyncFunc implements Func1 {

    /**
     * The singleton instance
     */
    private static final OrderSyncFunc INSTANCE = new OrderSyncFunc();

    /**
     * Don't allow explicit instantiation
     */
    private OrderSyncFunc() {}

    /**
     * Return the singleton
     */
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object orderDetails) {
        // Anything other than OrderDetails from upstream fails this cast with a
        // ClassCastException.
        return MobilePaymentNotification.fetchOrderSync((OrderDetails) orderDetails);
    }
}
