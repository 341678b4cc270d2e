/*
 * Volley request for the filtered promo list. It hands the promo URL and the PromoListResponse
 * class to ApiRequest, and passes the success and error listeners straight through.
 */
package com.mirotra.customer.core.promo.remote.request;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.promo.remote.response.PromoListResponse;

public class PromoListRequest extends ApiRequest<PromoListResponse> {
	public PromoListRequest(Response.Listener<PromoListResponse> listener, Response.ErrorListener errorListener) {
		super(ApiUrls.PromoUrls.PromoFilteredUrls.url, PromoListResponse.class, listener, errorListener);
	}
}
