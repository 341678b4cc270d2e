/*
 * Sends a CustomerDto unchanged as the body to the profile-update URL and parses the reply into a
 * NameFetchTask. The dto is held by reference, so it is read when the body is produced, not at
 * construction.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.profile.updates.NameFetchTask;

public class ProfileSettingsRequest extends ReloginRequest<NameFetchTask> {

    private final CustomerDto params;

    public ProfileSettingsRequest(Response.Listener<NameFetchTask> listener, Response.ErrorListener errorListener, CustomerDto params) {
        super(ApiUrls.ProfileUrls.ProfileUpdateUrls.url, NameFetchTask.class, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Object getBodyObject() {
        return params;
    }
}
