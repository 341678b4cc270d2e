/*
 * Thrown by PosAccount's user-data accessors when no account is registered; it carries string
 * resource ids for its title and details.
 */
package com.mirotra.customer.core.auth;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class PosAccountNotExistsException extends PosException {
    public PosAccountNotExistsException() {
        super(R.string.local_account_not_exist_title, R.string.local_account_not_exist_details);
    }
}
