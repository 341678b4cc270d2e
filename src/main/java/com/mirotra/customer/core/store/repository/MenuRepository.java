/*
 * Loads a store's menu categories, using a cache before going to the network. Each load first asks
 * the server, through StoreInfoRequest, when the store last changed. If the cached MenuDto is at
 * least that new it is emitted; otherwise a StoreAvailabilityRequest fetches the menu again,
 * caches it and emits it. A separate cache of expiry dates per store is sent with those requests
 * and checked against cached entries. isCacheFresh reports freshness at once and refreshes in the
 * background, and the single-group and single-modifier loads search the full list.
 */
package com.mirotra.customer.core.store.repository;

import com.android.volley.Response;
import com.mirotra.customer.core.common.cache.Repository;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.store.cache.MenuDateCache;
import com.mirotra.customer.core.store.cache.StoresMenuCache;
import com.mirotra.customer.core.store.data.MenuDto;
import com.mirotra.customer.core.store.data.StoreTimestamp;
import com.mirotra.customer.core.store.fetch.model.MenuCategory;
import com.mirotra.customer.core.store.fetch.model.MenuItem2;
import com.mirotra.customer.core.store.request.StoreAvailabilityRequest;
import com.mirotra.customer.core.store.request.StoreInfoRequest;
import com.mirotra.customer.core.store.response.DateResponse;
import com.mirotra.customer.core.store.response.StoreTagResponse;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MenuRepository {

    /**
     * The shared instance is created on first use; the public constructor can still create
     * separate instances.
     */
    private static MenuRepository sMenuRepository;
    private Repository<String, MenuDto> itemCache;
    private Repository<String, StoreTimestamp> expiryCache;

    public static MenuRepository getInstance() {
        if (sMenuRepository == null) {
            sMenuRepository = new MenuRepository();
        }
        return sMenuRepository;
    }

    public MenuRepository() {
        itemCache = new StoresMenuCache();
        // Cached menus are cleared when a repository is built, so the first load for each store
        // goes to the server.
        itemCache.clear();
        expiryCache = new MenuDateCache();
    }

    public Observable<List<MenuCategory>> loadModifierGroups(String storeId) {
        // No request is sent until something subscribes, and each subscriber triggers its own
        // StoreInfoRequest.
        return Observable.create(subscriber -> checkFreshnessThenLoad(storeId, subscriber));
    }

    private void checkFreshnessThenLoad(String storeId, Subscriber subscriber) {
        StoreInfoRequest storeInfoRequest = new StoreInfoRequest(
                response -> emitIfFresh(storeId, subscriber, response),
                subscriber::onError,
                storeId
        );

        NetUtils.addRequest(storeInfoRequest);
    }

    final void emitIfFresh(final String storeId, Subscriber subscriber, DateResponse response) {
        long storeTimestamp = response.result.value.getTime();

        MenuDto menuDto = itemCache.findById(storeId);
        // A cached menu is used only if it exists, its timestamp is not older than the store's,
        // and it matches the current expiry date. For example, a cached 1000 against a store 1200
        // fails and the menu is fetched again, while 1200 against 1200 passes.
        boolean isValid = menuDto != null && menuDto.timestamp >= storeTimestamp && menuDto.isMenuDate(getExpiry(storeId));

        if (isValid) {//check date also
            subscriber.onNext(menuDto.menuCategories);
            subscriber.onCompleted();
            return;
        }
        // Network errors from either request are passed to the subscriber's onError.
        StoreAvailabilityRequest request = new StoreAvailabilityRequest(itemsResponse -> storeAndEmit(storeId, subscriber, itemsResponse),
                subscriber::onError,
                storeId, getExpiry(storeId)
        );

        NetUtils.addRequest(request);
    }

    private void storeAndEmit(String storeId, Subscriber subscriber, StoreTagResponse response) {
        // The server's UTC time becomes the cache timestamp, so the next freshness check compares
        // the store's change time with the time this copy was fetched.
        MenuDto smmd = new MenuDto(storeId, response.result.results, response.serverInfo.utcTime.getTime(), getExpiry(storeId));
        itemCache.addOrUpdate(smmd);
        subscriber.onNext(response.result.results);
        subscriber.onCompleted();
    }

    public Observable<Boolean> isCacheFresh(String storeId) {
        return Observable.create(subscriber -> requestFreshness(storeId, subscriber));
    }

    private void requestFreshness(String storeId, final Subscriber subscriber) {
        final Response.Listener<DateResponse> freshnessRequestListener = response -> emitFreshnessAndRefresh(storeId, subscriber, response);

        final Response.ErrorListener errorListener = subscriber::onError;

        final StoreInfoRequest storeInfoRequest = new StoreInfoRequest(freshnessRequestListener, errorListener, storeId);
        NetUtils.addRequest(storeInfoRequest);
    }

    // Emits whether the cached menu is up to date and refreshes the cache in the background when it is not.
    private void emitFreshnessAndRefresh(String storeId, Subscriber subscriber, DateResponse response) {
        long storeTimestamp = response.result.value.getTime();
        MenuDto menuDto = itemCache.findById(storeId);
        boolean isValid = menuDto != null && menuDto.timestamp >= storeTimestamp;

        // The result is emitted before any refresh starts, so the caller does not wait for the
        // refetch.
        subscriber.onNext(isValid);
        subscriber.onCompleted();


        if (!isValid) {
            StoreAvailabilityRequest request = new StoreAvailabilityRequest(itemsResponse -> cacheItems(storeId, itemsResponse),
                    error -> Logger.logException(error), storeId, getExpiry(storeId)
            );
            NetUtils.addRequest(request);
        }
    }

    private void cacheItems(String storeId, StoreTagResponse response) {
        // Only updates the cache; nothing is emitted to any subscriber here.
        MenuDto smmd = new MenuDto(storeId, response.result.results, response.serverInfo.utcTime.getTime());
        itemCache.addOrUpdate(smmd);
    }

    /**
     * Returns the stored expiry only while it is still in the future. A past or null date removes
     * the entry and returns null, and a store with no entry also gets null.
     */
    public Date getExpiry(String storeId) {
        StoreTimestamp current = expiryCache.findById(storeId);
        if (current != null) {
            if (current.date != null && current.date.after(new Date())) {
                return current.date;
            } else {
                expiryCache.removeById(storeId);
            }
        }

        return null;
    }

    public void setExpiry(String storeId, Date expiry) {
        expiryCache.addOrUpdate(new StoreTimestamp(storeId, expiry));
    }

    public Observable<MenuCategory> loadModifierGroup(String storeId, String modifierGroupId) {
        // Emits null when no group has the given id.
        return loadModifierGroups(storeId)
                .map(modifierGroups -> findModifierGroup(modifierGroupId, modifierGroups));
    }

    static MenuCategory findModifierGroup(String modifierGroupId, List<MenuCategory> modifierGroups) {
        for (MenuCategory modifierGroup : modifierGroups) {
            if (modifierGroup.id.equals(modifierGroupId)) {
                return modifierGroup;
            }
        }

        return null;
    }

    public Observable<MenuItem2> loadModifier(String storeId, String modifierId) {
        return loadModifierGroups(storeId)
                .map(modifierGroups -> findModifier(modifierId, modifierGroups));
    }

    static MenuItem2 findModifier(String modifierId, List<MenuCategory> modifierGroups) {
        for (MenuCategory modifierGroup : modifierGroups) {
            for (MenuItem2 modifier : modifierGroup.menuItems) {
                // Returns the first match, searching the groups in list order, or null if there is
                // none.
                if (modifier.menuItemId.equals(modifierId)) {
                    return modifier;
                }
            }
        }

        return null;
    }
}
