/*
 * Shared, stateless combiner for loadPaymentInstruments' zip. It casts profile, store and order,
 * in zip order, into a PaymentParams, and a value of the wrong type fails its cast.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.payment.model.PaymentParams;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

final class PaymentInfoCombiner implements rx.functions.Func3 {
    private static final PaymentInfoCombiner instance = new PaymentInfoCombiner();

    private PaymentInfoCombiner() {
    }

    public static rx.functions.Func3 instance() {
        return instance;
    }

    @Override
    public Object call(Object arg0, Object arg1, Object arg2) {
        return new PaymentParams((CustomerDto) arg0, (Store) arg1, (OrderDetails) arg2);
    }
}
