/*
 * Holds a place details reply read by Gson: one result in the same shape as a geocode result, and
 * a status.
 */
package com.mirotra.customer.core.common.geocoding.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.geocoding.model.GeocodeResult;

public class PlaceDetailsResponse {

    @SerializedName("result")
    public GeocodeResult result;

    @SerializedName("status")
    public PlaceStatus status;

    /**
     * No SerializedName tags are used, so status strings match these constants by exact name, and
     * Gson reads any other status string as null.
     */
    public enum PlaceStatus {
        OK,
        UNKNOWN_ERROR,
        ZERO_RESULTS,
        OVER_QUERY_LIMIT,
        REQUEST_DENIED,
        INVALID_REQUEST,
        NOT_FOUND
    }

}
