/*
 * Error used when a permission is denied, passing a message string resource and a details string
 * resource to PosException.
 */
package com.mirotra.customer.core.common.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class PermissionDeniedException extends PosException {

    public PermissionDeniedException() {
        super(R.string.permission_denied_message, R.string.permission_denied_details);
    }

}
