package com.mirotra.customer.core.store.response;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.store.fetch.model.Tenant;

/**
 * Parses the reply value directly as a Tenant object.
 */
public class StoreAvailabilityResponse extends ApiResponse<Tenant> {

}
