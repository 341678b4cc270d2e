/*
 * A stateless Rx function that maps a Store to its promotions through
 * StoreRepository.getPromotions. Because it keeps no state, getInstance always returns the one
 * shared instance.
 */
package com.mirotra.customer.core.store.repository;

import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.fetch.model.Store;

import java.util.List;

import rx.functions.Func1;

final class ItemDetailsMapper implements Func1<Store, List<PromoData>> {

    private static final ItemDetailsMapper instance = new ItemDetailsMapper();

    private ItemDetailsMapper() {
    }

    public static Func1<Store, List<PromoData>> getInstance() {
        return instance;
    }

    @Override
    public List<PromoData> call(Store res) {
        return StoreRepository.getPromotions(res);
    }
}
