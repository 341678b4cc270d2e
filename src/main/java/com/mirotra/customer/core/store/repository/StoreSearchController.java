/*
 * Holds the current store search filter in a StoreQueryCache and exposes it as an Observable.
 * Every setter except setFilter reads the stored filter, changes it, then writes it back with
 * setValue. setFilter replaces the filter outright.
 */
package com.mirotra.customer.core.store.repository;

import com.mirotra.customer.core.common.cache.Holder;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.cache.StoreQueryCache;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.store.fetch.model.Condition;
import com.mirotra.customer.core.store.fetch.model.Sort;
import com.mirotra.customer.core.store.fetch.model.StringCondition;
import com.mirotra.customer.core.store.fetch.model.Tenant;

import rx.Observable;
import rx.Subscriber;

public class StoreSearchController {
	private Holder<StoreFilter> persister = new StoreQueryCache();

	//region Filter

	public Observable<StoreFilter> getFilter() {
		// The filter is read at subscription time, not when the Observable is created, so a
		// subscriber sees changes made before it subscribed.
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object subscriber) {
				emitFilter((Subscriber) subscriber);
			}
		});
	}

	private void emitFilter(Subscriber<? super StoreFilter> subscriber) {
		subscriber.onNext(persister.getValue());
		subscriber.onCompleted();
	}

	public void setNameFilter(String name) {
		final StoreFilter filter = persister.getValue();
		// Requires the store name to contain the given text, and the condition is ANDed with the
		// filter's other conditions.
		filter.addFilter(new StringCondition(name, StoreFilter.FilterSelector.NAME.selectorValue, Condition.ConditionOperator.CONTAINS, Condition.ConditionRelation.AND));
		persister.setValue(filter);
	}

	public void setDistanceFilter(PosLocation location) {
		final StoreFilter filter = persister.getValue();
		filter.setStore(location);

		// A null location is still passed to setStore, but any existing sort is kept.
		if (location != null) {
			// Sort by distance when a location is known
			filter.setSort(new Sort(StoreFilter.FilterSelector.DISTANCE.selectorValue, false));
		}
		persister.setValue(filter);
	}

	public void setFilter(StoreFilter filter) {
		persister.setValue(filter);
	}

	public void setTenantFilter(PromoData promoData, Tenant tenant) {
		final StoreFilter filter = persister.getValue();
		// Requires an exact tenant id match, ANDed with the other conditions, and also passes the
		// promotion's name to the condition. Both promoData and tenant are dereferenced, so
		// neither may be null.
		filter.addFilter(new StringCondition(tenant.tenantId, StoreFilter.FilterSelector.TENANT_ID.selectorValue, Condition.ConditionOperator.EQUALS, Condition.ConditionRelation.AND, promoData.name));
		persister.setValue(filter);
	}

	//endregion
}
