/*
 * Exception carrying the title and detail string resources for a required payment email, both
 * passed to PosException.
 */
package com.mirotra.customer.core.profile.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class PaymentEmailMissingException extends PosException {
    public PaymentEmailMissingException() {
        super(R.string.payment_email_required_title, R.string.payment_email_required_details);
    }
}
