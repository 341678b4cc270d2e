/*
 * Exception for an order without a payment instrument; the constructor supplies title and
 * description string resources to PosException.
 */
package com.mirotra.customer.core.order.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class OrderPaymentInstrumentMissingException extends PosException {

    public OrderPaymentInstrumentMissingException() {
        super(R.string.missing_payment_instrument_title, R.string.missing_payment_instrument_description);
    }
}
