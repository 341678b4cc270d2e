/*
 * Shared, stateless combiner for finishWithFailure's zip. Its body matches PaymentInfoCombiner and
 * builds PaymentParams from profile, store and order in zip order, but a change to one class does
 * not affect the other.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.model.PaymentParams;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

final class PaymentInfoCombinerTwo implements rx.functions.Func3 {
    private static final PaymentInfoCombinerTwo instance = new PaymentInfoCombinerTwo();

    private PaymentInfoCombinerTwo() {
    }

    public static rx.functions.Func3 instance() {
        return instance;
    }

    @Override
    public Object call(Object arg0, Object arg1, Object arg2) {
        return new PaymentParams((CustomerDto) arg0, (Store) arg1, (OrderDetails) arg2);
    }
}
