/*
 * Fetches the profile with a GET to the profile URL. It overrides no body, is marked silent, and
 * parses the reply into a NameUpdateTask.
 */
package com.mirotra.customer.core.profile.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mirotra.customer.core.base.request.ReloginRequest;
import com.mirotra.customer.core.common.network.ApiUrls;
import com.mirotra.customer.core.profile.updates.NameUpdateTask;

public class ProfileGetRequest extends ReloginRequest<NameUpdateTask> {

    public ProfileGetRequest(Response.Listener<NameUpdateTask> listener, Response.ErrorListener errorListener) {
        super(ApiUrls.ProfileUrls.ProfileGetUrls.url, NameUpdateTask.class, listener, errorListener, Request.Method.GET);
        silent = true;
    }

}
