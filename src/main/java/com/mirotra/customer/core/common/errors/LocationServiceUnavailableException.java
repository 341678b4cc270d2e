/*
 * Error raised when location services cannot be used, carrying a message string resource and a
 * details string resource for PosException.
 */
package com.mirotra.customer.core.common.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class LocationServiceUnavailableException extends PosException {

    public LocationServiceUnavailableException() {
        super(R.string.location_service_unavailable_message, R.string.location_service_unavailable_details);
    }

}
