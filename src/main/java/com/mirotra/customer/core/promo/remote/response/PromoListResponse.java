/*
 * Response body for the promo list request; its payload type, Results, holds the JSON results
 * array as TenantPromo objects.
 */
package com.mirotra.customer.core.promo.remote.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.promo.remote.dto.TenantPromo;

import java.util.List;

public class PromoListResponse extends ApiResponse<PromoListResponse.Results> {
	public static class Results {
		@SerializedName("results")
		public List<TenantPromo> results;
	}
}
