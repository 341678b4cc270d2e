/*
 * Shared, stateless combiner for finishWithSuccess's zip. It casts the four values, in zip order
 * (profile, store, order and the processor's payment result as a MaskedCard), into one
 * PaymentContext; a value of another type fails its cast.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.payment.model.MaskedCard;
import com.mirotra.customer.core.payment.model.PaymentContext;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.store.fetch.model.Store;

final class PaymentDataCombiner implements rx.functions.Func4 {

    private static final PaymentDataCombiner instance = new PaymentDataCombiner();

    private PaymentDataCombiner() {
    }

    public static rx.functions.Func4 instance() {
        return instance;
    }

    @Override
    public Object call(Object arg0, Object arg1, Object arg2, Object arg3) {
        return new PaymentContext((CustomerDto) arg0, (Store) arg1, (OrderDetails) arg2, (MaskedCard) arg3);
    }
}
