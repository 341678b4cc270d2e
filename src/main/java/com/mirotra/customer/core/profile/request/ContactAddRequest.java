/*
 * Posts a contact value and its type to the confirmation-code URL. Both values are copied out of a
 * ContactDto into a small body at construction, the request is marked silent, and its reply parses
 * as ApiResponse.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.ContactDto;

public class ContactAddRequest extends ReloginRequest<ApiResponse> {
    public static class ContactAddBody extends RequestParams {
        @SerializedName("contact")
        String contact;

        @SerializedName("type")
        ContactDto.ContactType type;

        /**
         * The fields are copied once, so later reassignments on the ContactDto do not change what
         * is sent; a null dto throws.
         */
        public ContactAddBody(ContactDto dto) {
            contact = dto.contactValue;
            type = dto.contactType;
        }
    }

    ContactAddBody body;

    public ContactAddRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, ContactDto contact) {
        super(ApiUrls.ProfileUrls.ConfirmationCodeUrls.url, ApiResponse.class, listener, errorListener);
        body = new ContactAddBody(contact);
        silent = true;
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }
}
