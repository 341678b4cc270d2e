/*
 * Store categories that Gson reads from the JSON strings "0" to "8" through @SerializedName, so
 * those strings, not the constant names or their order, must match the incoming data. Each
 * constant pairs a display-name string resource with a marker drawable, returned by getNameRes and
 * getMarkerResource; all nine use R.drawable.ic_pin.
 */
package com.mirotra.customer.core.store.fetch.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.R;

public enum StoreType {

    @SerializedName("0")
    RETAIL(R.string.store_type_retail, R.drawable.ic_pin),
    @SerializedName("1")
    RESTAURANT(R.string.store_type_restaurant, R.drawable.ic_pin),
    @SerializedName("2")
    COFFEE_SHOP(R.string.store_type_coffe_shop, R.drawable.ic_pin),
    @SerializedName("3")
    BAR(R.string.store_type_bar, R.drawable.ic_pin),
    @SerializedName("4")
    ICE_CREAM_PARLOR(R.string.store_type_ice_cream, R.drawable.ic_pin),
    @SerializedName("5")
    FAST_CASUAL(R.string.store_type_fast_casual, R.drawable.ic_pin),
    @SerializedName("6")
    BAKERY(R.string.store_type_bakery, R.drawable.ic_pin),
    @SerializedName("7")
    CONVENIENT_STORE(R.string.store_type_convenient_store, R.drawable.ic_pin),
    @SerializedName("8")
    CAFE(R.string.store_type_cafe, R.drawable.ic_pin);

    @StringRes
    private int nameRes;

    @DrawableRes
    private final int markerDrawableId;

    StoreType(int nameRes, int markerDrawableId) {
        this.nameRes = nameRes;
        this.markerDrawableId = markerDrawableId;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getMarkerResource() {
        return markerDrawableId;
    }
}
