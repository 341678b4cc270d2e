/*
 * Ends the mobile-payment Rx chain by passing the Boolean it receives to the
 * MobilePaymentNotification that started it.
 */
package com.mirotra.customer.core.common.notification;

import rx.functions.Action1;

final class MobilePaymentAction implements Action1 {

    private final MobilePaymentNotification notification;

    private MobilePaymentAction(MobilePaymentNotification notification) {
        this.notification = notification;
    }

    public static Action1 create(MobilePaymentNotification notification) {
        return new MobilePaymentAction(notification);
    }

    @Override
    public void call(Object paymentResult) {
        // Any value that is not a Boolean fails this cast with a ClassCastException.
        notification.onPaymentResult((Boolean) paymentResult);
    }
}
