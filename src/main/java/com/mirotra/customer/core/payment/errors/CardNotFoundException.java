/*
 * Error for a card that cannot be found, built from string resource ids. Both constructors use the
 * same title. The second replaces the default details text with a resource chosen by the caller.
 */
package com.mirotra.customer.core.payment.errors;

import android.support.annotation.StringRes;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class CardNotFoundException extends PosException {

    public CardNotFoundException() {
        super(R.string.order_card_missing_title, R.string.order_card_missing_details);
    }

    public CardNotFoundException(@StringRes int additionalInfo) {
        super(R.string.order_card_missing_title, additionalInfo);
    }
}
