/*
 * Shows a store's details. showCurrentStore returns an Observable; subscribing to it reads the
 * store id from the launching intent and queues a StoreDetailRequest through NetUtils. The small
 * callback classes in this package carry each step: a success emits the response's result with
 * onNext, and a Volley failure goes to onError. The store name comes from the same intent, and
 * choosing a store opens it on a map.
 */
package com.mirotra.customer.core.store.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.mirotra.customer.core.base.activity.DrawerOptionsActivity;
import com.mirotra.customer.core.base.activity.StoreSource;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.store.request.StoreDetailRequest;
import com.mirotra.customer.core.store.response.StoreDetailResponse;
import com.mirotra.customer.core.store.ui.AboutRepository;
import com.mirotra.customer.core.R;

import rx.Subscriber;

public class StoreInfoActivity extends DrawerOptionsActivity implements StoreSource {
    @Override
    protected int getLayoutId() {
        return R.layout.main_a_without_toolbar;
    }

    @Override
    protected Fragment loadStores() {
        return AboutRepository.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup comes after super.onCreate; passcodeContainer is a field inherited from the
        // base activity.
        this.passcodeContainer = (ViewGroup) findViewById(R.id.pin_container);
    }

    @Override
    public void onStoreSelected(Store store) {
        Navigator.openStoreOnMap(this, store);
    }

    @Override
    public String showStoreInfo() {
        return getIntent().getStringExtra("extra_store_name");
    }

    @Override
    public rx.Observable<Store> showCurrentStore() {
        // Observable.create runs StoreInfoCallback once per subscription, so each subscriber
        // triggers its own network request.
        return rx.Observable.create(StoreInfoCallback.create(this));
    }

    void loadStoreInfo(Subscriber subject) {
        // The store id comes from the extra_store_id intent extra, so the request is for the store
        // this screen was opened with.
        StoreIdCallback.create(subject).call(getIntent().getStringExtra("extra_store_id"));
    }

    static void showStoreInfo(Subscriber subject, String storeId) {
        NetUtils.addRequest(new StoreDetailRequest(StoreInfoResultCallback.create(subject), StoreInfoErrorCallback.create(subject), storeId));
    }

    static void showStoreError(Subscriber subject, StoreDetailResponse response) {
        // Only onNext is called here, so the subscriber receives the single result value.
        subject.onNext(response.result);
    }
}
