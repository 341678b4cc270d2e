/*
 * Binds a presenter to a captured CharSequence so an RxJava callback passes that text and each
 * emitted StoreFilter to applyNameFilter.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.store.data.StoreFilter;
import rx.functions.Action1;

final class TextStoreAction implements Action1 {
    private final StoreListPresenter presenter;
    /**
     * Stored by reference, so a mutable CharSequence that is edited after creation is read in its
     * edited state.
     */
    private final CharSequence text;

    private TextStoreAction(StoreListPresenter storeListPresenter, CharSequence charSequence) {
        this.presenter = storeListPresenter;
        this.text = charSequence;
    }

    public static Action1 create(StoreListPresenter storeListPresenter, CharSequence charSequence) {
        return new TextStoreAction(storeListPresenter, charSequence);
    }

    @Override
    public void call(Object value) {
        // Every call uses the same captured text; only the filter changes from one emission to the
        // next.
        this.presenter.applyNameFilter(this.text, (StoreFilter) value);
    }
}
