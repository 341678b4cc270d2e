/*
 * Sends an AddressDto unchanged as the body to the update-address URL and parses the reply into a
 * ContactUpdateTask. It calls the ReloginRequest constructor without a method argument, while
 * ContactListRequest passes POST explicitly.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.updates.ContactUpdateTask;

public class ContactSettingsRequest extends ReloginRequest<ContactUpdateTask> {

    private final AddressDto params;

    public ContactSettingsRequest(Response.Listener<ContactUpdateTask> listener, Response.ErrorListener errorListener, AddressDto params) {
        super(ApiUrls.ProfileUrls.UpdateAddressUrls.url, ContactUpdateTask.class, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }

}
