/*
 * A Volley response listener that passes each response to handlePlaceDetails on the
 * AddAddressFragment it was created with.
 */
package com.mirotra.customer.core.profile.screens;

import com.mirotra.customer.core.common.geocoding.response.PlaceDetailsResponse;

final class ResponseListener implements com.android.volley.Response.Listener {

    private final AddAddressFragment profile;

    private ResponseListener(AddAddressFragment profile) {this.profile = profile;}

    public static com.android.volley.Response.Listener create(AddAddressFragment profile) {
        return new ResponseListener(profile);
    }

    @Override
    public void onResponse(Object o) {
        // The response is cast to PlaceDetailsResponse; a response of another type fails with
        // ClassCastException.
        profile.handlePlaceDetails((PlaceDetailsResponse) o);
    }
}
