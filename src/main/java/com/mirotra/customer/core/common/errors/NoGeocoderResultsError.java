/*
 * Error used when the geocoder finds no results, passing a title string resource and a details
 * string resource to PosException.
 */
package com.mirotra.customer.core.common.errors;

import com.mirotra.customer.core.base.errors.PosException;
import com.mirotra.customer.core.R;

public class NoGeocoderResultsError extends PosException {

    public NoGeocoderResultsError() {
        super(R.string.geocoder_error_title, R.string.geocoder_error_details);
    }

}
