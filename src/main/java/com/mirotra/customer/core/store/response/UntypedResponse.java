/*
 * Extends the raw ApiResponse type, so its value has no compile-time type.
 */
package com.mirotra.customer.core.store.response;

import com.mirotra.customer.core.base.request.ApiResponse;

public class UntypedResponse extends ApiResponse{

}
