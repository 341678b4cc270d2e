/*
 * Lists the customer's saved payment instruments and passes every choice back to the hosting
 * activity, which must implement InstrumentListener. On creation it shows the loading view and
 * subscribes to the Observable the host returns from loadInstruments. A result builds a
 * PaymentTypeAdapter, where a tap selects an instrument and a long press removes it. An error
 * shows a dialog and returns to the list view. The host can also push a new list through
 * setInstruments.
 */
package com.mirotra.customer.core.payment.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.payment.adapter.PaymentTypeAdapter;
import com.mirotra.customer.core.payment.model.PaymentOption;
import com.mirotra.customer.core.R;

import java.util.List;

import rx.Observable;

public class PaymentInstrumentFragment extends BaseFragment {

    private RecyclerView instrumentList;

    private  PaymentTypeAdapter instrumentAdapter;
    private LoadingStateController viewState;

    public static PaymentInstrumentFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.payment_f_payment_instrument);

        PaymentInstrumentFragment instrumentFragment = new PaymentInstrumentFragment();
        instrumentFragment.setArguments(bundle);
        return instrumentFragment;
    }

    @Override
    protected void onViewReady(View view) {
        instrumentList = (RecyclerView) findViewById(R.id.payment_instrumentList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.order.paymentTypes");

        // No error view is configured here, so failures are reported by a dialog instead of an
        // error panel.
        viewState = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.payment_instrumentList))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        getActivity().setTitle(R.string.payment_instrument);

        viewState.showLoading();
        loadInstruments();
    }


    /**
     * Each call subscribes again, so the host's Observable runs once per call.
     */
    private void loadInstruments() {
        Observable<List<PaymentOption>> obs = getListener().loadInstruments();

        // No thread is chosen here, so the host's Observable decides where the callbacks run. Both
        // callbacks check hasView (the view still exists) so a finished fragment's views are never touched.
        obs.subscribe(
                this::showInstruments,
                this::showError
        );
    }

    /**
     * Creates a fresh adapter and layout manager for each result; the hasView check drops results
     * that arrive after the view is gone.
     */
    private void showInstruments(List<PaymentOption> instruments) {
        if (hasView()) {
            instrumentAdapter = new PaymentTypeAdapter(instruments, getContext());
            instrumentAdapter.setSelectListener(this::onInstrumentClick);
            instrumentAdapter.setLongSelectListener(this::onInstrumentLongClick);
            instrumentList.setLayoutManager(new LinearLayoutManager(getContext()));
            instrumentList.setAdapter(instrumentAdapter);
            viewState.showContent();
        }
    }


    final void onInstrumentClick(PaymentOption instrument) {
        getListener().selectInstrument(instrument);
    }

    final void onInstrumentLongClick(PaymentOption instrument) {
        getListener().removeInstrument(instrument);
    }

    /**
     * The dialog comes from ApiClient for this fragment; the content view is then shown so the
     * loading view does not stay up.
     */
    private void showError(Throwable throwable) {
        if (this.hasView()) {
            showDialog(ApiClient.createErrorDialogIfActive(throwable, this));
            viewState.showContent();
        }
    }


    /**
     * Replaces the adapter without setting a layout manager, so it uses the one that
     * showInstruments set and no hasView check guards it. Taps and long presses have the same
     * effect as in showInstruments.
     */
    public void setInstruments(List<PaymentOption> instruments) {
        instrumentAdapter = new PaymentTypeAdapter(instruments, getContext());
        instrumentAdapter.setSelectListener(this::notifySelected);
        instrumentAdapter.setLongSelectListener(this::notifyRemoved);
        instrumentList.setAdapter(instrumentAdapter);
    }


    private void notifySelected(PaymentOption instrument) {
        getListener().selectInstrument(instrument);
    }

    private void notifyRemoved(PaymentOption instrument) {
        getListener().removeInstrument(instrument);
    }


    /**
     * Casts the hosting activity each time it is called; an activity that does not implement
     * InstrumentListener makes this throw ClassCastException.
     */
    private InstrumentListener getListener() {
        return (InstrumentListener) getActivity();
    }

    //callbacks

    public interface InstrumentListener {
        void selectInstrument(PaymentOption instrument);

        void removeInstrument(PaymentOption instrument);

        /**
         * Supplies the list that is shown; the threads it emits on decide which threads the
         * subscribe callbacks run on.
         */
        Observable<List<PaymentOption>> loadInstruments();
    }
}
