package com.mirotra.customer.core.payment.callbacks;

import com.mirotra.customer.core.payment.api.dto.StoredCardDto;
import com.mirotra.customer.core.payment.model.PaymentInstrumentInfo;

import rx.functions.Func1;

/**
 * Stateless shared mapper that turns each StoredCardDto into a PaymentInstrumentInfo.
 */
final class PaymentResultMapper implements Func1 {
    private static final PaymentResultMapper INSTANCE = new PaymentResultMapper();
    private PaymentResultMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object paymentFormInfo) {
        return new PaymentInstrumentInfo((StoredCardDto)paymentFormInfo);
    }
}
