package com.mirotra.customer.core.history.errors;

import com.mirotra.customer.core.common.network.errors.PosErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.history.ui.HistoryRepository;

/**
 * Error path of the order history list. The history is for signed-in customers only, so an answer
 * that the user is not signed in restarts through the host activity; any other failure is shown in
 * the list's error view with a retry.
 */
public final class ErrorHandler implements rx.functions.Action1 {

    /**
     * Implemented by the activity that hosts the history list.
     */
    public interface ErrorListener {

        void restartWithError(PosErrorContainer error);

        /**
         * Opens the status screen of a past order.
         */
        void showMessage(String orderId, String storeId, Long orderNumber);
    }

    private final HistoryRepository fragment;

    /**
     * Private so callers go through create(), which returns the raw Action1 that subscribe() takes
     * as its error action.
     */
    private ErrorHandler(HistoryRepository fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(HistoryRepository fragment) {
        return new ErrorHandler(fragment);
    }

    @Override
    public void call(Object value) {
        // The error action is only given throwables; any other value would fail this cast with
        // ClassCastException.
        Throwable error = (Throwable) value;
        // All three conditions must hold to restart. If the host activity does not implement
        // ErrorListener, a signed-out error still falls back to the list's error view.
        if (error instanceof PosErrorContainer
                && ((PosErrorContainer) error).hasError(PosErrorCode.USER_NOT_LOGGED_IN)
                && fragment.getActivity() instanceof ErrorListener) {
            ((ErrorListener) fragment.getActivity()).restartWithError((PosErrorContainer) error);
        } else {
            fragment.showError(error);
        }
    }
}
