/*
 * Gathers the inputs for listing payment methods: the known instruments, the order, the customer
 * profile, the payment type and the processor. All fields are final and set once. The list keeps
 * the same reference that was passed in, so later changes to that list show through here.
 */
package com.mirotra.customer.core.payment.model;

import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.order.dto.OrderDetails;
import com.mirotra.customer.core.order.dto.OrderDto.PaymentType;
import com.mirotra.customer.core.profile.dto.CustomerDto;

import java.util.List;

public class PaymentMethodsInput {

    public final List<PaymentInstrumentInfo> tenders;
    public final OrderDetails order;
    public final CustomerDto profile;
    public final PaymentType tenderType;
    public final PaymentProcessorType tender;

    public PaymentMethodsInput(List<PaymentInstrumentInfo> tenders, OrderDetails order,
                               CustomerDto profile, PaymentType tenderType, PaymentProcessorType tender) {
        this.tenders = tenders;
        this.order = order;
        this.profile = profile;
        this.tenderType = tenderType;
        this.tender = tender;
    }
}
