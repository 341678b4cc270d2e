/*
 * Wraps a presenter so an RxJava callback hands each emitted PosLocation to onLocationReceived.
 */
package com.mirotra.customer.core.location.presenter;

import com.mirotra.customer.core.common.misc.PosLocation;
import rx.functions.Action1;

final class MessageAction implements Action1 {
    private final StoreListPresenter presenter;

    private MessageAction(StoreListPresenter storeListPresenter) {
        this.presenter = storeListPresenter;
    }

    public static Action1 create(StoreListPresenter storeListPresenter) {
        return new MessageAction(storeListPresenter);
    }

    @Override
    public void call(Object value) {
        // An emission that is not a PosLocation fails at this cast with ClassCastException; null
        // is passed on as is.
        this.presenter.onLocationReceived((PosLocation) value);
    }
}
