/*
 * Runs a web-based payment for one order. On view creation it reads the tip amount, store id and
 * order id from its arguments, fetches the store, asks the store's payment processor for a payment
 * request, and loads the returned form URL into a WebView. WebFormClient passes each navigation to
 * the processor's UrlHandler, tracks whether a load finished or was redirected, and reveals the
 * form 100 ms after a clean final load. loadStores submits the payment. Success and failure both
 * end through the host activity's PaymentNavigator. requestPayment sets processor and paymentId,
 * so showWebForm and loadStores rely on it having run first.
 */
package com.mirotra.customer.core.payment.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.misc.NotSupportedException;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.checkout.PaymentHost;
import com.mirotra.customer.core.payment.checkout.PaymentNavigator;
import com.mirotra.customer.core.payment.model.FormUrlResponse;
import com.mirotra.customer.core.payment.web.PaymentResultListener;
import com.mirotra.customer.core.payment.web.UrlHandler;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

public class PaymentFragment extends BaseFragment implements PaymentResultListener
{
    /**
     * Set only by checkNetworkState, before the form is requested. While true, every
     * onPageFinished reports a network error instead of revealing the form.
     */
    private boolean networkUnavailable;
    private String tipsAmount;
    private PaymentProcessor processor;
    private String orderId;
    private String storeId;

    //region views

    TextView errorLabel;
    WebView webView;

    LoadingStateController stateView;

    //endregion

    //region logic

    private UrlHandler webFormHandler;
    private String paymentId;

    //endregion

    public static PaymentFragment newInstance(String tipsAmount, String storeId, String orderId)
    {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.payment_f);
        args.putString("tips_amount", tipsAmount);
        args.putString("store_id", storeId);
        args.putString("order_id", orderId);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View rootView)
    {
        errorLabel = (TextView) findViewById(R.id.error_label);
        webView = (WebView) findViewById(R.id.payment_webview);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The content view is the same WebView, so the form stays hidden behind the loading view
        // until ReloadTask calls hideLoading.
        stateView = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.payment_webview))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        checkNetworkState();
        stateView.showLoading();

        getActivity().setTitle(R.string.payment);

        Bundle arguments = getArguments();
        // Without arguments the three fields stay null, and getStore is called with a null
        // storeId.
        if (arguments != null)
        {
            tipsAmount = arguments.getString("tips_amount");
            orderId = arguments.getString("order_id");
            storeId = arguments.getString("store_id");
        }

        // getStore feeds PaymentProfileFunc, which calls requestPayment; flatMap flattens the
        // processor's Observable. A result goes to showWebForm through ProcessResultAction. A
        // failure from either step goes to showError through PaymentErrorAction.
        Application.getAppComponent()
                .getStoreService()
                .getStore(storeId)
                .flatMap(PaymentProfileFunc.create(this))
                .subscribe(ProcessResultAction.create(this), PaymentErrorAction.create(this));
    }

    /**
     * Records paymentId and processor as side effects. showWebForm and loadStores read these
     * later. The last argument to createPaymentRequest is always null here.
     */
    rx.Observable requestPayment(Store store)
    {
        paymentId = store.paymentProcessorHash;
        processor = store.getPaymentProcessor();
        return processor.createPaymentRequest(orderId, storeId, tipsAmount, null);
    }

    /**
     * Uses this fragment as context when building the message, then ends the payment with failure
     * carrying that message.
     */
    final void showError(Throwable error)
    {
        showFailure(ApiClient.buildErrorMessage(error, this).message);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Releases the WebView bound in onViewReady.
        webView.destroy();
    }

    class WebFormClient extends WebViewClient
    {
        /**
         * Starts true, so the first URL intercepted before any page starts is not counted as a
         * redirect.
         */
        private boolean loadCompleted = true;
        private boolean redirected = false;
        private boolean errorOccurred;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The handler gets the first chance at every URL; a URL it consumes loads nothing.
            // Returning true in all cases keeps WebView from navigating on its own, so unhandled
            // URLs are loaded explicitly. Example: page A starts, so loadCompleted is false. A
            // then redirects to B, and redirected becomes true. When A finishes, the reveal is
            // skipped and redirected is cleared. B's own finish then schedules ReloadTask.
            boolean urlHandled = webFormHandler != null && webFormHandler.handleUrl(url);
            if (!urlHandled)
            {
                if (!loadCompleted)
                {
                    redirected = true;
                }
                loadCompleted = false;
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showNetworkError();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
            showNetworkError();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // The certificate is serialized with SslCertificate.saveState, and its bytes under the
            // x509-certificate key are what NetUtils.isCertificateKnown compares. A certificate it
            // does not know cancels the load and fails the payment with the SSL error text.
            SslCertificate certificate = error.getCertificate();
            Bundle bundle = SslCertificate.saveState(certificate);
            byte[] certificateBytes = bundle.getByteArray("x509-certificate");

            // Only proceed when the presented certificate is one the app recognizes
            if (NetUtils.isCertificateKnown(certificateBytes))
            {
                handler.proceed();
            }
            else
            {
                handler.cancel();
                showFailure(getString(R.string.ssl_certificate_error));
            }
        }

        private void showNetworkError()
        {
            // errorOccurred is never reset on this client, so after one error no later finish will
            // reveal the form.
            errorOccurred = true;
            showFailure(getString(R.string.network_issues));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            if (webFormHandler != null)
            {
                // The handler sees every page start, including redirect hops, before the load is
                // marked incomplete.
                webFormHandler.onUrlLoaded(url);
            }
            loadCompleted = false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // A finish that follows a redirect leaves loadCompleted false, so only the final page
            // of a chain can mark the load complete.
            if (!redirected)
            {
                loadCompleted = true;
            }
            if (!networkUnavailable)
            {
                if (!errorOccurred && loadCompleted && !redirected)
                {
                    if (getView() != null)
                    {
                        // The view can be gone once the fragment is torn down, so the delayed
                        // reveal is posted only while it still exists.
                        getView().postDelayed(ReloadTask.create(this), 100);
                    }
                }
                else
                {
                    redirected = false;
                }
            }
            else
            {
                showNetworkError();
            }
        }

        void hideLoading()
        {
            stateView.showContent();
        }
    }

    void showWebForm(FormUrlResponse response)
    {
        // If the processor lacks web-form support, the mismatch is logged but the form still loads
        // with webFormHandler null. Every URL is then loaded directly.
        if (processor.settings.webFormSupported)
        {
            webFormHandler = processor.createWebFormHandler(this, storeId, paymentId);
        }
        else
        {
            Logger.logException(new NotSupportedException("Showed payment webform for processor that not supported such payment"));
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebFormClient());
        webView.loadUrl(response.formUrl);
    }

    private void checkNetworkState()
    {
        // If the service is unavailable, networkUnavailable stays false. No active network, or one
        // not in the CONNECTED state, sets it true.
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null)
        {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || info.getState() != NetworkInfo.State.CONNECTED)
            {
                networkUnavailable = true;
            }
        }
    }

    private void showFailure(String message)
    {
        FragmentActivity activity = getActivity();
        // Returns silently once detached, since both the toast and the PaymentHost lookup need the
        // activity.
        if (activity == null)
        {
            return;
        }

        SafeToast.showLongToast(activity, getString(R.string.order_payment_failed));
        // message may be null, as it is for handleError and onFailure.
        getPaymentListener().finishWithFailure(message);
    }

    private PaymentNavigator getPaymentListener()
    {
        // The host activity must implement PaymentHost; any other host makes this cast throw
        // ClassCastException.
        return ((PaymentHost) getActivity()).getPaymentNavigator();
    }

    @Override
    public void loadStores()
    {
        // Shows the loading view again while the payment is submitted, with false as the third
        // argument. Success reaches onPaymentSuccess through CardInfoAction; an error reaches
        // handleError through PaymentFailureAction.
        stateView.showLoading();
        processor.submitPayment(orderId, storeId, false)
                .subscribe(CardInfoAction.create(this), PaymentFailureAction.create(this));
    }

    void onPaymentSuccess(ApiResponse response)
    {
        FragmentActivity activity = getActivity();
        // A result that arrives after detach is dropped, with no toast and no navigator call.
        if (activity == null)
        {
            return;
        }

        SafeToast.showLongToastRes(activity, R.string.order_payed_toast);
        getPaymentListener().finishWithSuccess();
    }

    void handleError(Throwable error)
    {
        showFailure(null);
    }

    @Override
    public void onFailure()
    {
        showFailure(null);
    }
}
