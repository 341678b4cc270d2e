/*
 * Shows a web page inside the auth flow. newInstance stores a label/URL pair as JSON in the
 * arguments, and onViewReady binds the views and the OK button. onViewCreated then decodes the
 * pair, shows its first string as the loading label and loads its second string as a URL after a
 * 300 ms delay. A nested WebViewClient keeps every navigation inside the WebView and tracks
 * redirects, so the loading cover is lifted only after the last page of a chain finishes; it turns
 * the first main-frame network or HTTP error into a dialog. Dialog OK, dialog cancel, the OK
 * button and missing parameters all leave through the activity's back navigation.
 */
package com.mirotra.customer.core.auth.forms;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirotra.customer.core.auth.component.view.AuthView;
import com.mirotra.customer.core.auth.phone.StringPair;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.R;

public class ExternalWebFragment extends BaseFragment {
    /**
     * Both view fields are bound in onViewReady and read by onViewCreated and the client, so they
     * must be set before either runs.
     */
    WebView webView;
    TextView loadingLabel;
    private AuthView authView() {
        return (AuthView) getActivity();
    }

    /**
     * Built in onViewCreated; the client's showContent uses it to swap from the loading view to
     * the content view.
     */
    private LoadingStateController loadingState;
    /**
     * Decoded in onViewCreated: first is the loading label text, second is the URL that loadUrl
     * opens.
     */
    private StringPair authWebParams;

    /**
     * The pair travels in the Bundle as a Gson JSON string. newInstance(null) stores "null", which
     * decodes back to null and makes onViewCreated leave the screen.
     */
    public static Fragment newInstance(StringPair authWebParams) {
        Fragment fragment = new ExternalWebFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.auth_f_web);
        args.putString("extra_auth_web_view_params", GsonUtils.getGson().toJson(authWebParams));
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.auth.externalWeb");

        authView().resetToolbar();
        authView().hideActionButton();
        authView().hideLoading();

        // Remote WebView debugging exists from KitKat on. It is switched on only when the
        // FLAG_DEBUGGABLE bit is set in the application flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean enable = (0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
            if (enable) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Falls back to "{}" when the argument is missing. Gson returns null for a JSON null, and
        // in that case the screen is left at once and nothing below runs.
        authWebParams = GsonUtils.getGson().fromJson(getArguments().getString("extra_auth_web_view_params", "{}"), StringPair.class);
        if (authWebParams == null) {
            getActivity().onBackPressed();
            return;
        }
        loadingLabel.setText(authWebParams.first);

        showStoreInfo();

        // The loading view covers the content until ShowContentRunnable triggers showContent, and
        // the swap uses fade animations.
        loadingState = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .inAnimation(R.anim.fade_in)
                .outAnimation(R.anim.fade_out)
                .build();
        loadingState.showLoading();

        webView.setWebViewClient(new ExternalWebViewClient());

        // Clearing the cache and history keeps cached pages and back entries from earlier loads
        // out of this visit.
        webView.clearCache(true);
        webView.clearHistory();
        // JavaScript and automatic window opening are enabled for the page; the method suppresses
        // the JavaScript lint warning.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Loads the URL 300 ms later on the view's queue. loadUrl checks getView() again, so if
        // the view is gone by then nothing is loaded.
        getView().postDelayed(LoadUrlRunnable.create(this), 300);
    }

    final void loadUrl() {
        if (getView() != null)
            webView.loadUrl(authWebParams.second);
    }

    /**
     * hasError latches after the first error. pageFinished is false while a load is in progress.
     * redirected marks that a new URL was requested before the previous page finished.
     */
    class ExternalWebViewClient extends WebViewClient {

        private boolean hasError;
        boolean pageFinished = true;

        boolean redirected = false;

        private ExternalWebViewClient() {
        }

        /**
         * Each URL is reloaded in this same WebView and reported as handled. Example: A starts
         * (pageFinished false) and is sent on to B here, so redirected becomes true. If A's
         * onPageFinished then runs, it clears redirected and keeps the cover up. B's finish then
         * finds redirected false and shows the content.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!pageFinished)
                redirected = true;

            pageFinished = false;
            webView.loadUrl(url);

            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame())
                showNetworkError();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showNetworkError();
        }

        /**
         * hasError makes the dialog appear at most once per client, even when several error
         * callbacks arrive. It also stops onPageFinished from revealing the content afterwards.
         */
        private void showNetworkError() {
            if (hasError)
                return;
            hasError = true;

            new AlertDialog.Builder(ExternalWebFragment.this.getActivity())
                    .setPositiveButton(getString(R.string.ok_button_text), ErrorDialogOkListener.create(this))
                    .setMessage(R.string.please_check_network_connection)
                    .setOnCancelListener(ErrorDialogCancelListener.create(this))
                    .create()
                    .show();
        }

        /**
         * Both dialog outcomes leave the screen through the activity's back navigation.
         */
        final void onErrorDialogOk(DialogInterface dialog, int which) {
            getActivity().onBackPressed();
        }

        final void onErrorDialogCancel(DialogInterface dialog) {
            getActivity().onBackPressed();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (request.isForMainFrame())
                showNetworkError();
        }

        /**
         * Any page start marks a load as in progress, which lets shouldOverrideUrlLoading detect a
         * redirect.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            pageFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // While a redirect is pending, the finished page does not count as done. redirected is
            // cleared below, so the next page's finish can count.
            if (!redirected)
                pageFinished = true;

            // Content is shown only once the last page of a redirect chain loads without error
            if (hasError || !pageFinished || redirected) {
                redirected = false;
                return;
            }
            // hasView() guards the getView() dereference on the next line.
            if (!hasView())
                return;

            // The 100 ms delay runs on the view's queue, so showContent checks getView() again
            // because the view can be destroyed in between.
            getView().postDelayed(ShowContentRunnable.create(this), 100);
        }

        final void showContent() {
            if (getView() != null)
                loadingState.showContent();
        }
    }

    /**
     * Binds the view fields and the OK button; onViewCreated relies on webView and loadingLabel
     * being set here first.
     */
    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        webView = (WebView) findViewById(R.id.webview);
        loadingLabel = (TextView) findViewById(R.id.loading_ui_label);

        bindClickListener(R.id.auth_web_ok_button, WebOkClickListener.create(this));
    }

    /**
     * The OK button leaves the screen through the activity's back navigation.
     */
    final void onOkClicked(View view) {
        getActivity().onBackPressed();
    }
}
