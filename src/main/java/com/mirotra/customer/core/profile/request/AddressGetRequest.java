/*
 * Sends a POST to the delete-address URL with an empty body, identifying the address only through
 * an addressId query parameter; the reply parses as a plain ApiResponse.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.AddressDto;

public class AddressGetRequest extends ReloginRequest<ApiResponse> {
    public AddressGetRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, AddressDto address) {
        // The id is appended as it is, without URL encoding, and a null address throws here before
        // the request exists.
        super(ApiUrls.ProfileUrls.DeleteAddressUrls.url + "?addressId=" + address.addressId, ApiResponse.class, listener, errorListener, Request.Method.POST);
    }

    @Override
    protected Object getBodyObject() {
        return new Object();
    }
}
