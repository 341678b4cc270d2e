/*
 * An immutable pair of a Store and a string key, both set in the constructor and read through
 * getters.
 */
package com.mirotra.customer.core.store.repository;

import com.mirotra.customer.core.store.fetch.model.Store;

public class ModifierItemPair {
    private final Store item;
    private final String key;

    public ModifierItemPair(Store item, String key) {
        this.item = item;
        this.key = key;
    }

    public Store getItem() {
        return item;
    }

    public String getKey() {
        return key;
    }
}
