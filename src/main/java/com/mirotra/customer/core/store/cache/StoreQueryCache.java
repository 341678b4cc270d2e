/*
 * Holds the current StoreFilter behind the Holder interface, so generic cache code can read and
 * replace it as an Object while typed callers use getQuery and setQuery.
 */
package com.mirotra.customer.core.store.cache;

import com.mirotra.customer.core.common.cache.Holder;
import com.mirotra.customer.core.store.data.StoreFilter;

public class StoreQueryCache implements Holder {

    private StoreFilter query;

    /**
     * Starts with an empty StoreFilter, so getQuery is non-null until someone sets null.
     */
    public StoreQueryCache() {
        this.query = new StoreFilter();
    }

    @Override
    public Object getValue() {
        return getQuery();
    }

    @Override
    public void setValue(Object o) {
        // Unchecked cast: a non-StoreFilter argument throws ClassCastException.
        setQuery((StoreFilter) o);
    }

    public void setQuery(StoreFilter query) {
        this.query = query;
    }

    public StoreFilter getQuery() {
        return query;
    }
}
