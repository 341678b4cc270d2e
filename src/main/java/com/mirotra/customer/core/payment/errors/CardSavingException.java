/*
 * Error for a card that could not be saved, built from a fixed title and details string resource
 * passed to PosException.
 */
package com.mirotra.customer.core.payment.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class CardSavingException extends PosException {

    public CardSavingException() {
        super(R.string.payment_card_save_error_title, R.string.payment_card_save_error_details);
    }
}
