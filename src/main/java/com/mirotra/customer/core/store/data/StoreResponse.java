/*
 * Gson-mapped wrapper for one store, stamped at construction with System.currentTimeMillis, so the
 * timestamp records when this object was built.
 */
package com.mirotra.customer.core.store.data;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.fetch.model.Store;

public class StoreResponse {

    @SerializedName("storeDto")
    public Store storeDto;
    @SerializedName("timestamp")
    public Long timestamp;

    public StoreResponse(Store storeDto) {
        this.storeDto = storeDto;
        this.timestamp = System.currentTimeMillis();
    }
}
