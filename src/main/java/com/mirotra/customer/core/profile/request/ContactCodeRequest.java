/*
 * Submits a confirmation code for a contact to the confirm-contact URL. Contact, code and type are
 * passed in directly rather than through a ContactDto and are stored unchanged in the body, and
 * the reply parses as ApiResponse.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.ApiRequest.RequestParams;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.ContactDto;

public class ContactCodeRequest extends ReloginRequest<ApiResponse> {
    public static class ContactCodeBody extends RequestParams {
        @SerializedName("contact")
        String contact;

        @SerializedName("code")
        String code;

        @SerializedName("type")
        ContactDto.ContactType type;

        /**
         * No value is checked, so a null code or contact goes out as given; if the body is
         * serialized with Gson's default settings, a null field is left out of the JSON entirely.
         */
        public ContactCodeBody(String contact, String code, ContactDto.ContactType type) {
            this.contact = contact;
            this.code = code;
            this.type = type;
        }
    }

    ContactCodeBody body;

    public ContactCodeRequest(Response.Listener<ApiResponse> listener, Response.ErrorListener errorListener, String contact, String code, ContactDto.ContactType type) {
        super(ApiUrls.ProfileUrls.ConfirmContactUrls.url, ApiResponse.class, listener, errorListener);
        body = new ContactCodeBody(contact, code, type);
    }

    @Override
    protected Object getBodyObject() {
        return body;
    }
}
