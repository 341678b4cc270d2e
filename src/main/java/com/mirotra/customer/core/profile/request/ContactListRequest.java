/*
 * Posts an AddressDto, unchanged, as the body to the add-address URL and parses the reply into a
 * ContactUpdateTask instead of a plain ApiResponse.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.updates.ContactUpdateTask;

public class ContactListRequest extends ReloginRequest<ContactUpdateTask> {

    /**
     * Held by reference, so any change made to the AddressDto before the body is serialized is
     * included in what is sent.
     */
    private final AddressDto params;

    public ContactListRequest(Response.Listener<ContactUpdateTask> listener, Response.ErrorListener errorListener, AddressDto params) {
        super(ApiUrls.ProfileUrls.AddAddressUrls.url, ContactUpdateTask.class, listener, errorListener, Request.Method.POST);
        this.params = params;
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

}
