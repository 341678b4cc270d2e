/*
 * Binds a presenter to a captured text and VisibleRegion. An RxJava callback then passes both,
 * together with each emitted StoreFilter, to presenter.applyNameAndMarker.
 */
package com.mirotra.customer.core.location.presenter;

import com.google.android.gms.maps.model.VisibleRegion;
import com.mirotra.customer.core.store.data.StoreFilter;
import rx.functions.Action1;

final class MarkerTextStoreAction implements Action1 {
    private final StoreListPresenter presenter;
    /**
     * Stored by reference and not copied, so if a mutable CharSequence is edited after creation,
     * call reads the edited text.
     */
    private final CharSequence text;
    /**
     * Fixed at creation along with the text, so every call uses the same text and region pair.
     */
    private final VisibleRegion mapObject;

    private MarkerTextStoreAction(StoreListPresenter storeListPresenter, CharSequence charSequence,
            VisibleRegion mapObject) {
        this.presenter = storeListPresenter;
        this.text = charSequence;
        this.mapObject = mapObject;
    }

    public static Action1 create(StoreListPresenter storeListPresenter, CharSequence charSequence,
            VisibleRegion mapObject) {
        return new MarkerTextStoreAction(storeListPresenter, charSequence, mapObject);
    }

    @Override
    public void call(Object value) {
        this.presenter.applyNameAndMarker(this.text, this.mapObject, (StoreFilter) value);
    }
}
