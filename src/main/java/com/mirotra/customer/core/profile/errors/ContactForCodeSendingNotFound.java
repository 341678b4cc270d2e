/*
 * Exception carrying the title and description string resources for a missing default contact,
 * both handed to PosException.
 */
package com.mirotra.customer.core.profile.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class ContactForCodeSendingNotFound extends PosException {

    public ContactForCodeSendingNotFound() {
        super(R.string.not_found_default_contact_title, R.string.not_found_default_contact_description);
    }
}
