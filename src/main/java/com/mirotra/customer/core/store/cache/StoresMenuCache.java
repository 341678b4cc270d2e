/*
 * Stores MenuDto entries through the SharedPrefsCache base, passing the name "stores_menu", the
 * number 1, the element class and a list type.
 */
package com.mirotra.customer.core.store.cache;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.cache.SharedPrefsCache;
import com.mirotra.customer.core.store.data.MenuDto;

import java.lang.reflect.Type;
import java.util.List;

public class StoresMenuCache extends SharedPrefsCache<MenuDto> {

    /**
     * Captures List<MenuDto> as a full generic type, which a class literal cannot carry after
     * erasure.
     */
    private static final Type listType = new TypeToken<List<MenuDto>>() {
    }.getType();

    public StoresMenuCache() {
        super("stores_menu", 1, MenuDto.class, listType);
    }
}
