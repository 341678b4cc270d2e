/*
 * Builds a Volley GET request to the geocoding endpoint for a given latitude and longitude, with
 * the query made from LatLngRequestParams through toEncodedParams. The API key and device language
 * are read when the request is built, and the JSON reply is parsed into a GeocodeResponse.
 * BASE_URL is a static field, so it is set when the class loads, before any constructor runs.
 */
package com.mirotra.customer.core.common.geocoding.request;

import com.android.volley.Response;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.GsonRequest;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.geocoding.response.GeocodeResponse;

import java.util.Locale;

public class GeocodeRequest extends GsonRequest<GeocodeResponse> {

    public GeocodeRequest(Response.Listener<GeocodeResponse> listener,  Response.ErrorListener errorListener, double latitude, double longitude) {
        // The query is built before super is called, which is why the params object is made
        // inline.
        super(BASE_URL + toEncodedParams(new LatLngRequestParams(latitude, longitude)), GeocodeResponse.class, listener, errorListener, 1);
    }

    static class LatLngRequestParams {

        @SerializedName("key")
        String apiKey;
        @SerializedName("language")
        String language;
        @SerializedName("latlng")
        String latLng;

        /**
         * The key and the language are read again for each request, so a change to the default
         * locale affects the next request.
         */
        public LatLngRequestParams(double latitude, double longitude) {
            this.apiKey = Application.getInstance().getGoogleApiKey();
            this.language = Locale.getDefault().getLanguage();

            // Locale.US keeps the decimal point a period in any device locale, and %f prints six
            // decimals, so 40.5 and -73.25 give "40.500000,-73.250000".
            this.latLng = String.format(Locale.US, "%f,%f", latitude, longitude);
        }

    }

    /**
     * The Google web-API host comes from the system property mirotra.google.api.base, so a run or
     * test can point it at the local API stand-in.
     */
    private static final String BASE_URL = System.getProperty("mirotra.google.api.base", "https://maps.googleapis.com")
            + "/maps/api/geocode/json?";

}
