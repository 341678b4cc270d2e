/*
 * Wraps the store-list, store-detail and store-item-page network calls as lazy RxJava Observables.
 * Each getter's Observable queues a Volley request through NetUtils only when subscribed, and the
 * request's listeners pass either the result followed by completion, or the error, to that
 * subscriber. Store details are kept in a map keyed by store name and reused while younger than
 * RequestCodes.CACHE_LIFETIME. The payment and promotion getters map the result of getStore, so
 * they share that cache. A STORE_NOT_FOUND server error empties every cache.
 */
package com.mirotra.customer.core.store.repository;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.main.errors.StoreNotFoundException;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.store.data.StoreFilter;
import com.mirotra.customer.core.store.data.StoreResponse;
import com.mirotra.customer.core.store.fetch.model.Review;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.fetch.model.StoreSummary;
import com.mirotra.customer.core.store.request.StoreDetailRequest;
import com.mirotra.customer.core.store.request.StorePageRequest;
import com.mirotra.customer.core.store.request.StoreSearchRequest;
import com.mirotra.customer.core.store.response.StoreDetailResponse;
import com.mirotra.customer.core.store.response.StoreListResponse;
import com.mirotra.customer.core.store.response.StoreSummaryResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class StoreRepository {
	/**
	 * Details cache keyed by the exact name given to getStore; each StoreResponse carries the
	 * timestamp that getCachedStore checks, and clearCache replaces the map rather than emptying
	 * it.
	 */
	private Map<String, StoreResponse> storesByName = new HashMap<>();
	private Map<StoreFilter, Object> pagesByStore = new HashMap<>();

	//region Store Search

	public Observable<List<StoreSummary>> getStores(final StoreFilter filter, final int page, final int pageSize) {
		// Nothing is requested at creation; each subscription starts its own request, so two
		// subscribers cause two network calls.
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object subscriber) {
				StoreRepository.fetchStores(filter, page, pageSize, (Subscriber) subscriber);
			}
		});
	}

	/**
	 * Static and cache-free: every call goes to the network, and the subscriber gets either one
	 * list and completion or one error.
	 */
	private static void fetchStores(StoreFilter filter, int page, int pageSize, final Subscriber<? super List<StoreSummary>> subscriber) {
		final StoreSearchRequest request = new StoreSearchRequest(
				new Response.Listener<StoreSummaryResponse>() {
					@Override
					public void onResponse(StoreSummaryResponse response) {
						emitStores(subscriber, response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						emitStoresError(subscriber, volleyError);
					}
				}, filter, page, pageSize
		);

		NetUtils.addRequest(request);
	}

	private static void emitStores(Subscriber<? super List<StoreSummary>> subscriber, StoreSummaryResponse response) {
		// Only the inner results list of the paged response is emitted; the rest of the response
		// is dropped.
		subscriber.onNext(response.result.results);
		subscriber.onCompleted();
	}

	static void emitStoresError(Subscriber<? super List<StoreSummary>> subscriber, VolleyError error) {
		subscriber.onError(error);
	}

	//endregion

	//region Store Search Query

	public Observable<List<StoreSummary>> getStoresByQuery(final StoreFilter filter, final int page, final int pageSize, final String query) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object subscriber) {
				StoreRepository.fetchStoresByQuery(query, filter, page, pageSize, (Subscriber) subscriber);
			}
		});
	}

	/**
	 * The query string doubles as the Volley tag, so a new search for the same query first cancels
	 * any request for it that is still queued or in flight before adding its own.
	 */
	static void fetchStoresByQuery(final String query, StoreFilter filter, int page, int pageSize, final Subscriber<? super List<StoreSummary>> subscriber) {
		// Cancel previous calls to the same searchQuery
		NetUtils.cancelRequestsByTag(query);

		final StoreSearchRequest request = new StoreSearchRequest(
				new Response.Listener<StoreSummaryResponse>() {
					@Override
					public void onResponse(StoreSummaryResponse response) {
						emitStoresByQuery(subscriber, response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						emitStoresByQueryError(subscriber, volleyError);
					}
				}, filter, page, pageSize
		);

		// The tag must be set before the request is queued so that a later call's
		// cancelRequestsByTag can find it.
		request.setTag(query);
		NetUtils.addRequest(request);
	}

	static void emitStoresByQuery(Subscriber<? super List<StoreSummary>> subscriber, StoreSummaryResponse response) {
		subscriber.onNext(response.result.results);
		subscriber.onCompleted();
	}

	static void emitStoresByQueryError(Subscriber<? super List<StoreSummary>> subscriber, VolleyError error) {
		subscriber.onError(error);
	}

	//endregion

	//region Store

	private Store getCachedStore(String storeName) {
		// Freshness is measured in milliseconds from the entry's timestamp: with a lifetime of
		// 60000, an entry 59999 ms old is returned and one 60000 ms old is not. Stale entries stay
		// in the map until overwritten or cleared.
		final StoreResponse storeResponse = storesByName.get(storeName);
		if (storeResponse != null) {
			// Check timestamp
			if (System.currentTimeMillis() - storeResponse.timestamp < RequestCodes.CACHE_LIFETIME) {
				return storeResponse.storeDto;
			}
		}
		return null;
	}

	public Observable<Store> getStore(String storeName) {
		return getStore(storeName, false);
	}

	public Observable<Store> getStore(final String storeName, final boolean forceRefresh) {
		return Observable.create(new Observable.OnSubscribe() {
			@Override
			public void call(Object subscriber) {
				StoreRepository.this.fetchStore(storeName, forceRefresh, (Subscriber) subscriber);
			}
		});
	}

	/**
	 * A null name fails at once with StoreNotFoundException. Otherwise, unless forceRefresh is
	 * set, a fresh cached store is emitted and completed synchronously inside subscribe. Only a
	 * miss, a stale entry or a forced refresh queues a detail request.
	 */
	private void fetchStore(final String storeName, boolean forceRefresh, final Subscriber<? super Store> subscriber) {
		if (storeName == null) {
			subscriber.onError(new StoreNotFoundException());
			return;
		} else if (!forceRefresh) {
			final Store cachedStore = getCachedStore(storeName);
			if (cachedStore != null) {
				subscriber.onNext(cachedStore);
				subscriber.onCompleted();
				return;
			}
		}

		final StoreDetailRequest request = new StoreDetailRequest(
				new Response.Listener<StoreDetailResponse>() {
					@Override
					public void onResponse(StoreDetailResponse response) {
						StoreRepository.this.cacheStore(storeName, subscriber, response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						StoreRepository.this.onStoreError(subscriber, volleyError);
					}
				}, storeName
		);

		NetUtils.addRequest(request);
	}

	private void cacheStore(String storeName, Subscriber<? super Store> subscriber, StoreDetailResponse response) {
		// The entry is written before the subscriber is notified, and every successful fetch,
		// forced or not, replaces it with a new StoreResponse.
		this.storesByName.put(storeName, new StoreResponse(response.result));
		subscriber.onNext(response.result);
		subscriber.onCompleted();
	}

	final void onStoreError(Subscriber<? super Store> subscriber, VolleyError error) {
		// Only a PosErrorContainer that carries STORE_NOT_FOUND triggers clearCache, and that
		// clears all stores, not just the failing name. The error is forwarded to the subscriber
		// in every case.
		if (error instanceof PosErrorContainer) {
			if (((PosErrorContainer) error).hasError(PosErrorCode.STORE_NOT_FOUND)) {
				// Remove store caches if we have STORE_NOT_FOUND error
				clearCache();
			}
		}

		subscriber.onError(error);
	}

	//endregion

	//region PaymentProcessor

	public Observable<PaymentProcessor> getStorePaymentMethods(String storeName) {
		// Uses getStore without forceRefresh, so a fresh cached store answers without a network
		// call.
		return getStore(storeName)
				.map(ItemGroupsExtractor.getInstance());
	}

	//endregion

	//region Promotions

	static List getPromotions(Store store) {
		return store.promotionalCampaigns;
	}

	public Observable<List<PromoData>> getStorePromotions(String storeName) {
		// Shares the store cache with getStorePaymentMethods, so one detail fetch can serve both.
		return getStore(storeName)
				.map(ItemDetailsMapper.getInstance());
	}

	//endregion

	//region StorePreviewItems

	public Observable<List<Review>> getStoreItems(final String storeName, final int tenantType, final int pageNumber) {
		return Observable.create(PageLoadAction.create(storeName, tenantType, pageNumber));
	}

	/**
	 * Fetches one page of a store's items for the given tenant type. The listeners are built from
	 * the subscriber, and no cache is read or written on this path.
	 */
	static void fetchStoreItems(final String storeName, final int tenantType, final int pageNumber, final Subscriber<? super List<Review>> subscriber) {
		final StorePageRequest request = new StorePageRequest(
				FetchResponseListener.create(subscriber),
				FetchErrorListener.create(subscriber), storeName, tenantType, pageNumber
		);
		NetUtils.addRequest(request);
	}

	static void emitStoreItems(Subscriber<? super List<Review>> subscriber, StoreListResponse response) {
		subscriber.onNext(response.result.results);
		subscriber.onCompleted();
	}

	static void emitError(Subscriber<? super List<Review>> subscriber, VolleyError error) {
		subscriber.onError(error);
	}

	//endregion

	//region Misc

	public void clearCache() {
		// Clean old cache
		storesByName = new HashMap<>();
		pagesByStore = new HashMap<>();
	}

	//endregion
}
