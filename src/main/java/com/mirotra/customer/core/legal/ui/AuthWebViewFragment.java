/*
 * Shows one web page whose title and URL arrive as a Gson-encoded StringPair in the fragment
 * arguments, and keeps a loading view up until the page is done. The views that onViewReady binds
 * must be set before onViewCreated uses them. onViewCreated decodes the pair, sets the titles,
 * installs AuthWebViewClient and loads the URL 300 ms later. The client tracks page starts, in-app
 * redirects and errors across callbacks, and shows the content only after a finished,
 * unredirected, error-free page. A load error opens a dialog, and either outcome leaves the screen
 * via back.
 */
package com.mirotra.customer.core.legal.ui;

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

import com.mirotra.customer.core.auth.phone.StringPair;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.R;

public class AuthWebViewFragment extends BaseFragment {

    WebView webView;
    TextView loadingLabel;

    private LoadingStateController loadingView;
    private StringPair params;

    /**
     * The layout id and the pair go into the arguments Bundle as an int and a JSON string, so they
     * survive the fragment being re-created.
     */
    public static Fragment newInstance(StringPair params) {
        Fragment fragment = new AuthWebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.legal_f_web);
        bundle.putString("extra_auth_web_view_params", GsonUtils.getGson().toJson(params));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Remote debugging of web content is turned on only for debuggable builds on API 19 and
        // up, where this method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && 0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Decodes the pair written by newInstance; params.second is the URL that loadStores opens.
        params = GsonUtils.getGson().fromJson(getArguments().getString("extra_auth_web_view_params", "{}" ), StringPair.class);
        if (params == null) {
            // Leaves the screen; nothing below runs without params.
            getActivity().onBackPressed();
            return;
        }

        getActivity().setTitle(params.first);
        loadingLabel.setText(params.first);
        showStoreInfo();

        // setup loading view
        loadingView = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .inAnimation(R.anim.fade_in)
                .outAnimation(R.anim.fade_out)
                .build();
        // The content stays hidden until AuthWebViewClient.hideLoading calls showContent.
        loadingView.showLoading();

        // Set before any loadUrl so the first page's callbacks reach this client and its state.
        webView.setWebViewClient(new AuthWebViewClient());

        // Clearing the cache and history makes each visit fetch the page again and leaves no back
        // stack inside the WebView.
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // load the document after a short delay
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadStores();
            }
        }, 300);
    }

    /**
     * Runs from the delayed post; the getView check skips the load if the view was torn down
     * during the 300 ms.
     */
    final void loadStores() {
        if (getView() != null) {
            webView.loadUrl(params.second);
        }
    }

    @Override
    protected void onViewReady(View root) {
        super.onViewReady(root);

        webView = (WebView) findViewById(R.id.webview);
        loadingLabel = (TextView) findViewById(R.id.loading_ui_label);

        bindClickListener(R.id.auth_web_ok_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked(v);
            }
        });
    }

    final void onOkClicked(View v) {
        getActivity().onBackPressed();
    }

    /**
     * pageLoaded and redirected together tell onPageFinished whether the page that finished is the
     * final one. A navigation that starts before the previous page has finished counts as a
     * redirect.
     */
    class AuthWebViewClient extends WebViewClient {

        boolean pageLoaded = true;
        boolean redirected = false;
        private boolean hasError;

        /**
         * Every navigation is loaded in this same WebView, and returning true stops the WebView's
         * own handling. Example: page A starts (pageLoaded false), then redirects to B, so
         * redirected becomes true. A's finish leaves pageLoaded false and clears redirected. B's
         * finish then sets pageLoaded and hides the loading view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (pageLoaded == false) {
                redirected = true;
            }

            pageLoaded = false;
            webView.loadUrl(url);

            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback also fires for sub-resources; only a main-frame failure opens the
            // dialog.
            if (request.isForMainFrame()) {
                showNetworkError();
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showNetworkError();
        }

        private void showNetworkError() {
            // hasError is never cleared, so after it is set no later onPageFinished in this client
            // reveals the content.
            hasError = true;
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onErrorDialogOk(dialog, which);
                        }
                    })
                    .setMessage(R.string.please_check_network_connection)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onErrorDialogCancel(dialog);
                        }
                    })
                    .create();
            showDialog(alertDialog);
            alertDialog.show();
        }

        /**
         * OK and cancel both go back, because the page could not be shown.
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
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // A finish that follows a redirect does not mark the page as loaded.
            if (redirected == false) {
                pageLoaded = true;
            }

            // Example: no error and no redirect, so the finish after onPageStarted sets pageLoaded
            // true and the else branch runs. An error or pending redirect only clears redirected,
            // which leaves the loading view up.
            if (hasError || pageLoaded == false || redirected) {
                redirected = false;
            }
            else {
                if (hasView()) {
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 100);
                }
            }
        }

        /**
         * The delayed run checks getView so it does nothing once the view is gone.
         */
        final void hideLoading() {
            if (getView() != null) {
                loadingView.showContent();
            }
        }
    }
}
