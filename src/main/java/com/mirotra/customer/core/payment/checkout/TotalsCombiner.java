/*
 * Its body matches OrderSummaryCombiner's. A value of the wrong type at any of the four positions
 * fails its cast before the PaymentMethodsInput is built.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.model.PaymentMethodsInput;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

/**
 * Stateless four-way combiner that builds the PaymentMethodsInput of a mobile payment; one shared
 * instance serves every caller.
 */
final class TotalsCombiner implements rx.functions.Func4 {

    private static final TotalsCombiner instance = new TotalsCombiner();

    private TotalsCombiner() {
    }

    public static rx.functions.Func4 instance() {
        return instance;
    }

    @Override
    public Object call(Object arg0, Object arg1, Object arg2, Object arg3) {
        // Zip order differs from constructor order. The first source, the processor type, goes
        // last; the list, order and customer follow it, and the payment type is always MOBILE.
        return new PaymentMethodsInput((List) arg1, (OrderDetails) arg2, (CustomerDto) arg3,
                OrderDto.PaymentType.MOBILE, (PaymentProcessorType) arg0);
    }
}
