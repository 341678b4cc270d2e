/*
 * Holds a geocoding reply read by Gson: a status, and a list of results ordered as they came in
 * the JSON. It reuses the PlaceStatus enum from the place details reply.
 */
package com.mirotra.customer.core.common.geocoding.response;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.geocoding.model.GeocodeResult;

import java.util.List;

public class GeocodeResponse {

    @SerializedName("status")
    public PlaceDetailsResponse.PlaceStatus status;

    @SerializedName("results")
    public List<GeocodeResult> results;

}
