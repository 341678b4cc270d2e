/*
 * Outline of a delivery area, given as an ordered list of Coordinate vertices.
 */
package com.mirotra.customer.core.store.fetch.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Polygon {
    @SerializedName("coordinates")
    public List<Coordinate> coordinates;
}
