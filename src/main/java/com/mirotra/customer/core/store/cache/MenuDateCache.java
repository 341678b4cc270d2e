/*
 * Stores StoreTimestamp entries through the SharedPrefsCache base, passing the name "menu_date",
 * the number 1, the element class and a list type.
 */
package com.mirotra.customer.core.store.cache;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.cache.SharedPrefsCache;
import com.mirotra.customer.core.store.data.StoreTimestamp;

import java.lang.reflect.Type;
import java.util.List;

public class MenuDateCache extends SharedPrefsCache<StoreTimestamp> {

    /**
     * The anonymous TypeToken subclass captures List<StoreTimestamp>, which a plain class literal
     * cannot express after erasure.
     */
    private static final Type listType = new TypeToken<List<StoreTimestamp>>() {
    }.getType();

    public MenuDateCache() {
        super("menu_date", 1, StoreTimestamp.class, listType);
    }
}
