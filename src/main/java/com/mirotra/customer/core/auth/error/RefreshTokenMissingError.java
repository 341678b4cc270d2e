/*
 * Error that a caller can throw or emit when a refresh token is absent; it carries only the
 * generic unexpected-error title and details strings.
 */
package com.mirotra.customer.core.auth.error;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class RefreshTokenMissingError extends PosException {

    public RefreshTokenMissingError() {
        super(R.string.unexpected_error_title, R.string.unexpected_error_details);
    }
}
