/*
 * Builds a Volley request for place details by place id, with the key, language and place id put
 * into the URL query and also returned by getParams as a map. The JSON reply is parsed into a
 * PlaceDetailsResponse. Two RequestParams objects are made, one for the URL and one kept in the
 * field; each reads the API key and the locale when it is built.
 */
package com.mirotra.customer.core.common.geocoding.request;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.base.request.GsonRequest;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.geocoding.response.PlaceDetailsResponse;

import java.util.Locale;
import java.util.Map;

public class PlaceDetailsRequest extends GsonRequest<PlaceDetailsResponse> {

    /**
     * Set once in the constructor and read only by getParams.
     */
    RequestParams params;

    public PlaceDetailsRequest(Response.Listener<PlaceDetailsResponse> listener, Response.ErrorListener errorListener, String placeId) {
        // This RequestParams object is used only to build the URL and is not kept.
        super(BASE_URL + toEncodedParams(new RequestParams(placeId)), PlaceDetailsResponse.class, listener, errorListener, 1);
        params = new RequestParams(placeId);
    }

    /**
     * Turns the params into a map by writing them to JSON with Gson and reading that JSON back, so
     * the map keys are the SerializedName values "key", "language" and "placeid". Gson leaves null
     * fields out by default, so for a null placeId the "placeid" entry is missing from the map.
     */
    @Override
    protected Map<String, String> getParams() {
        RequestParams params = getRequestParams();
        String requestParamsJson;
        if (params != null) {
            requestParamsJson = new GsonBuilder().create().toJson(params);
        } else {
            // Gson's fromJson returns null for null input, so this branch makes getParams return
            // null.
            requestParamsJson = null;
        }
        return new Gson().fromJson(requestParamsJson, Map.class);
    }

    private RequestParams getRequestParams() {
        return params;
    }

    /**
     * Field names stay short in Java, while the SerializedName tags give the exact query keys that
     * the place details endpoint reads.
     */
    static class RequestParams {

        @SerializedName("key")
        String apiKey;
        @SerializedName("language")
        String language;
        @SerializedName("placeid")
        String placeId;

        public RequestParams(String placeId) {
            this.apiKey = Application.getInstance().getGoogleApiKey();
            this.language = Locale.getDefault().getLanguage();
            this.placeId = placeId;
        }

    }

    /**
     * The Google web-API host comes from the system property mirotra.google.api.base, so a run or
     * test can point it at the local API stand-in.
     */
    private static final String BASE_URL = System.getProperty("mirotra.google.api.base", "https://maps.googleapis.com")
            + "/maps/api/place/details/json?";
}
