/*
 * Posts a contact value and type, copied from a ContactDto, to the delete-contact URL and parses
 * the reply as ApiResponse.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.ContactDto;

public class ContactDeleteRequest extends ReloginRequest<ApiResponse> {
    public static class ContactDeleteBody extends RequestParams {
        /**
         * Unlike type, contact is public, so code in other packages can read or replace it after
         * construction and before the body is serialized.
         */
        @SerializedName("contact")
        public String contact;

        @SerializedName("type")
        ContactDto.ContactType type;

        public ContactDeleteBody(ContactDto dto) {
            contact = dto.contactValue;
            type = dto.contactType;
        }
    }

    ContactDeleteBody body;

    /**
     * A null ContactDto throws inside the body constructor.
     */
    public ContactDeleteRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, ContactDto contact) {
        super(ApiUrls.ProfileUrls.DeleteContactUrls.url, ApiResponse.class, listener, errorListener);
        body = new ContactDeleteBody(contact);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }
}
