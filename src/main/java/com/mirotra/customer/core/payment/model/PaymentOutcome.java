/*
 * Holds a result code and a verification flag that no constructor sets, so the flag starts false.
 */
package com.mirotra.customer.core.payment.model;

import com.mirotra.customer.core.order.dto.Tip;

public class PaymentOutcome {

    public boolean needsVerification;
    public Integer resultCode;

    public PaymentOutcome(Tip tip) {
        this.resultCode = tip.percentTipValue;
    }

    public PaymentOutcome(Integer resultCode) {
        this.resultCode = resultCode;
    }
}
