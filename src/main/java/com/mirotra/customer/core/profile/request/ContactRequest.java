/*
 * Sends a contact value and type, taken from a ContactDto, to the add-contact URL and parses the
 * reply as ApiResponse.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.ContactDto;

public class ContactRequest extends ReloginRequest<ApiResponse> {
    /**
     * It is the only body among these files whose fields are all public; the two values are copied
     * at construction, so later reassignments on the ContactDto are not sent.
     */
    public static class ContactBody extends RequestParams {
        @SerializedName("contact")
        public String contact;

        @SerializedName("type")
        public ContactDto.ContactType type;

        public ContactBody(ContactDto dto) {
            contact = dto.contactValue;
            type = dto.contactType;
        }
    }

    /**
     * The reference is final, so the body object is fixed once built; only its public fields can
     * still change.
     */
    private final ContactBody body;

    public ContactRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, ContactDto contact) {
        super(ApiUrls.ProfileUrls.AddContactUrls.url, ApiResponse.class, listener, errorListener);
        body = new ContactBody(contact);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }
}
