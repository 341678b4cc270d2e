/*
 * Stateless four-way zip combiner that builds a PaymentMethodsInput for a mobile payment. One
 * shared instance serves every caller, and a value of the wrong type fails its cast.
 */
package com.mirotra.customer.core.payment.checkout;

import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.model.PaymentMethodsInput;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

final class OrderSummaryCombiner implements rx.functions.Func4 {
    private static final OrderSummaryCombiner instance = new OrderSummaryCombiner();

    private OrderSummaryCombiner() {
    }

    public static rx.functions.Func4 instance() {
        return instance;
    }

    @Override
    public Object call(Object arg0, Object arg1, Object arg2, Object arg3) {
        // Argument order differs from constructor order. The first source, the processor type,
        // goes last; the list, order and customer follow it, and the payment type is always
        // MOBILE.
        return new PaymentMethodsInput((List) arg1, (OrderDetails) arg2, (CustomerDto) arg3,
                OrderDto.PaymentType.MOBILE, (PaymentProcessorType) arg0);
    }
}
