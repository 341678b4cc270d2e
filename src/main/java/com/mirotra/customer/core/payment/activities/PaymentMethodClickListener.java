/*
 * Click handler that captures a TipsInfo, a PaymentOutcome and an OrderDetails when created. On
 * each click it forwards all three, followed by the clicked view, to the activity's onTipsClicked
 * in that argument order.
 */
package com.mirotra.customer.core.payment.activities;

import android.view.View;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.model.PaymentOutcome;
import com.mirotra.customer.core.payment.api.model.TipsInfo;

final class PaymentMethodClickListener implements View.OnClickListener {
    private final MobilePaymentActivity activity;
    private final TipsInfo paymentMethod;
    private final PaymentOutcome paymentInstrument;
    private final OrderDetails order;

    private PaymentMethodClickListener(MobilePaymentActivity activity, TipsInfo paymentMethod,
                                       PaymentOutcome paymentInstrument, OrderDetails order) {
        this.activity = activity;
        this.paymentMethod = paymentMethod;
        this.paymentInstrument = paymentInstrument;
        this.order = order;
    }

    /**
     * Static factory that stores its arguments unchanged and checks none for null, so a null only
     * surfaces once onTipsClicked receives it.
     */
    public static View.OnClickListener create(MobilePaymentActivity activity, TipsInfo paymentMethod,
                                              PaymentOutcome paymentInstrument, OrderDetails order) {
        return new PaymentMethodClickListener(activity, paymentMethod, paymentInstrument, order);
    }

    @Override
    public void onClick(View p1) {
        activity.onTipsClicked(paymentMethod, paymentInstrument, order, p1);
    }
}
