/*
 * Chooses the default fragment from the tenant's main store id. A tenant with a main store opens
 * that store, and one without opens the store list. The chosen mode is kept in singleStoreMode and
 * stored in preferences. If the tenant request fails or times out, the stored mode picks the
 * fallback fragment. Menu ids resolve to drawer items, as in DefaultFragmentProvider.
 */
package com.mirotra.customer.core.main.fragments;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.config.DrawerItem;
import com.mirotra.customer.core.browse.StoreListHolderFragment;
import com.mirotra.customer.core.store.fetch.model.Tenant;
import com.mirotra.customer.core.store.repository.StoreRepository;
import com.mirotra.customer.core.store.ui.StoreFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class StoreFragmentProvider implements FragmentProvider {

    private StoreRepository storeRepository;

    /**
     * Read from preferences at construction and rewritten after each successful tenant load; it
     * matters only on the failure path.
     */
    private boolean singleStoreMode;

    public StoreFragmentProvider() {
        storeRepository = Application.getAppComponent().getStoreService();
        singleStoreMode = Application.getInstance().getPreferences().getBoolean("is_single_store_mode", false);
    }

    @Override
    public Observable<Fragment> getDefaultFragment() {
        // Nothing is fetched until subscription, and each subscription fetches the tenant again.
        return Observable.create((Observable.OnSubscribe<Fragment>) emitter -> loadStore(emitter));
    }

    private void loadStore(Subscriber<? super Fragment> emitter) {
        // The 20-second timeout runs its timer on the main thread; a timeout reaches
        // onStoreLoadFailed like any other error.
        Application.getAppComponent().getStoreInfo()
                .fetchStore(Application.getAppComponent().getCacheComponent().getTenantAlias())
                .timeout(20L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(tenant -> onStoreLoaded(emitter, tenant), error -> onStoreLoadFailed(emitter, error));
    }

    private void onStoreLoaded(Subscriber<? super Fragment> emitter, Tenant tenant) {
        // A null or empty main store id means list mode; any other value opens that single store.
        if (TextUtils.isEmpty(tenant.mainStoreId)) {
            setSingleStoreMode(false);
            emitter.onNext(StoreListHolderFragment.reloadStores());
        } else {
            setSingleStoreMode(true);
            emitter.onNext(StoreFragment.newInstance(tenant.mainStoreId));
        }
        // Exactly one fragment is emitted before completion.
        emitter.onCompleted();
    }

    // Falls back to the last remembered store mode when the tenant can't be loaded
    private void onStoreLoadFailed(Subscriber<? super Fragment> emitter, Throwable error) {
        // The error is discarded and the stored mode is left unchanged. Single-store mode falls
        // back to an empty StoreFragment because no store id is known.
        emitter.onNext(singleStoreMode ? StoreFragment.newEmptyInstance() : StoreListHolderFragment.reloadStores());
        emitter.onCompleted();
    }

    @Override
    public Observable<Fragment> getFragmentForMenuId(int menuId) {
        // Same menu-id handling as DefaultFragmentProvider; only the default fragment differs.
        if (menuId > -1) {
            final DrawerItem item = DrawerItem.getByMenuId(menuId);
            if (item != null) {
                return Observable.just(item.optionsFragment.call());
            }
        }
        return getDefaultFragment();
    }

    private void setSingleStoreMode(boolean enable) {
        // The field and the preference are both updated; apply writes asynchronously, so a new
        // instance may read the old value briefly.
        singleStoreMode = enable;
        SharedPreferences.Editor editor = Application.getInstance().getPreferences().edit();
        editor.putBoolean("is_single_store_mode", enable);
        editor.apply();
    }

}
