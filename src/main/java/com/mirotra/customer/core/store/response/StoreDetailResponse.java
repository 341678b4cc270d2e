package com.mirotra.customer.core.store.response;

import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.store.fetch.model.Store;

/**
 * Parses the reply value directly as a Store object.
 */
public class StoreDetailResponse extends ApiResponse<Store> {

}
