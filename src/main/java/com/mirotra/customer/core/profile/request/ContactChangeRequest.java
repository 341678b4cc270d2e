/*
 * Posts a contact change to the update-contact URL. The body pairs the caller's current contact
 * string with the new value and type taken from a ContactDto, and the reply parses as ApiResponse.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.ContactDto;

public class ContactChangeRequest extends ReloginRequest<ApiResponse> {
    private ContactChangeBody body;

    /**
     * oldContact comes straight from the caller and is not checked against dto; both end up in the
     * one body built here.
     */
    public ContactChangeRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, String oldContact, ContactDto dto) {
        super(ApiUrls.ProfileUrls.UpdateContactUrls.url, ApiResponse.class, listener, errorListener);
        body = new ContactChangeBody(oldContact, dto);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }

    static class ContactChangeBody extends RequestParams {
        @SerializedName("oldContact")
        String oldContact;

        @SerializedName("newContact")
        String newContact;

        @SerializedName("type")
        ContactDto.ContactType type;

        /**
         * The type sent belongs to the new contact; the body has no separate type for the old one.
         */
        public ContactChangeBody(String oldContact, ContactDto dto) {
            this.oldContact = oldContact;
            this.newContact = dto.contactValue;
            this.type = dto.contactType;
        }
    }
}
