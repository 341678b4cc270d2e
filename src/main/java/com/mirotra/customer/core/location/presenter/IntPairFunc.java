/*
 * Captures two ints so that an RxJava Func1 step turns each StoreFilter into the result of the
 * static StoreListPresenter.fetchStores.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.data.StoreFilter;
import rx.functions.Func1;

final class IntPairFunc implements Func1 {
    private final int first;
    private final int second;

    private IntPairFunc(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public static Func1 create(int first, int second) {
        return new IntPairFunc(first, second);
    }

    @Override
    public Object call(Object value) {
        // Both ints are fixed when the function is created, so every filter mapped by one instance
        // is fetched with the same pair.
        return StoreListPresenter.fetchStores(this.first, this.second, (StoreFilter) value);
    }
}
