/*
 * Lets a customer send feedback on an order. It fetches a list of subjects for the order's store
 * and fills a popup menu with them. It then posts the chosen subject together with a typed
 * comment. The loading controller switches between the loading, content and error panels, and the
 * try-again button on the error panel repeats the subject fetch. A submission is sent only after
 * validateInput passes, and a successful reply closes the hosting FeedbackActivity with a success
 * result.
 */
package com.mirotra.customer.core.order.details;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Validator;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.order.activities.FeedbackActivity;
import com.mirotra.customer.core.order.dto.Subject;
import com.mirotra.customer.core.order.history.OrderListRequest;
import com.mirotra.customer.core.order.request2.OrderFeedbackRequest;
import com.mirotra.customer.core.order.request2.StoreOrdersRequest;
import com.mirotra.customer.core.R;

public class FeedbackFragment extends BaseFragment {

    /**
     * Packs both ids and the layout resource id into the arguments; onViewCreated reads the ids
     * back only when arguments are present.
     */
    public static FeedbackFragment newInstance(String orderId, String storeId) {
        final Bundle args = new Bundle();
        args.putString("order_id", orderId);
        args.putString("store_id", storeId);
        args.putInt("layoutIdArg", R.layout.order_f_feedback);
        final FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private LoadingStateController loader;
    private TextView subjectView;
    private EditText commentField;
    private PopupMenu subjectMenu;
    /**
     * Stays null until a subject is picked from the menu, and validateInput refuses to submit
     * while it is null.
     */
    private String subjectId;
    private String orderId;
    private String storeId;
    private TextView errorLabel;

    @Override
    protected void onViewReady(View view) {
        subjectView = (TextView) findViewById(R.id.order_subject);
        commentField = (EditText) findViewById(R.id.order_comment);
        errorLabel = (TextView) findViewById(R.id.error_label);
        // The error panel's try-again button runs the store request again through onSendClicked.
        bindClickListener(R.id.try_again_button, FeedbackSendListener.create(this));
    }

    final void onSendClicked(View button) {
        loadStores();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        AnalyticsTracker.logStartPage("mirotra.customer.order.feedback");
        loader = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        final Bundle args = getArguments();
        if (args != null) {
            // The loading panel is shown before the ids are read and the request fires, so the
            // content stays hidden until showSubjects or showError switches panels.
            loader.showLoading();
            orderId = args.getString("order_id");
            storeId = args.getString("store_id");
            loadStores();
        }
    }

    private void loadStores() {
        // The request is keyed only by storeId; success and failure go to listener objects built
        // around this fragment.
        NetUtils.addRequest(new StoreOrdersRequest(
                OrderSuccessListener.create(this), OrderErrorListener.create(this), storeId));
    }

    void showSubjects(OrderListRequest resp) {
        // The cast requires the host to be a FeedbackActivity, and the inflated submit button is
        // placed in its toolbar.
        ImageView doneButton = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        ((FeedbackActivity) getActivity()).addToolbarButton(doneButton);
        doneButton.setOnClickListener(RetryClickListener.create(this));
        subjectMenu = new PopupMenu(getActivity(), subjectView, Gravity.RIGHT);
        // Each subject becomes a menu item whose listener carries that Subject, so a selection
        // never depends on menu item ids or titles.
        for (Subject subject : resp.result.results) {
            subjectMenu.getMenu().add(subject.name)
                    .setOnMenuItemClickListener(OrderMenuItemListener.create(this, subject));
        }
        subjectView.setOnClickListener(ReceiptClickListener.create(this));
        // Content appears only after the menu and the click listeners are set up, so the subject
        // view cannot be tapped before subjectMenu exists.
        loader.showContent();
    }

    final void onSubmitClicked(View v) {
        submitFeedback();
    }

    /**
     * Returning true marks the menu click as handled.
     */
    boolean onSubjectSelected(Subject subject, MenuItem item) {
        subjectView.setText(subject.name);
        subjectId = subject.subjectId;
        return true;
    }

    void showSubjectMenu(View v) {
        showPopupMenu(subjectMenu);
        subjectMenu.show();
    }

    void showError(VolleyError err) {
        loader.showError();
        errorLabel.setText(ApiClient.buildErrorMessage(err, this).getMessage());
    }

    /**
     * Both checks run even when the first one fails, so an empty comment and a missing subject are
     * reported together, as the field error plus the dialog. A null result from
     * Validator.validateNotEmpty means the text is acceptable.
     */
    private boolean validateInput() {
        String error = Validator.validateNotEmpty(commentField.getText().toString());
        boolean isValid = error == null;
        if (!isValid) {
            commentField.setError(error);
        }
        if (subjectId == null) {
            showDialog(Dialogs.showFragmentError(this,
                    getString(R.string.select_feedback_subject)));
            isValid = false;
        }
        return isValid;
    }

    private void submitFeedback() {
        if (validateInput()) {
            String comment = commentField.getText().toString();
            // Sends the order id, the chosen subject id and the comment text; the reply goes to
            // listener objects built around this fragment.
            NetUtils.addRequest(new OrderFeedbackRequest(
                    CheckoutDataListener.create(this), CheckoutErrorListener.create(this), orderId, subjectId, comment));
        }
    }

    /**
     * Closes the host with a success result; the response body is not read.
     */
    void onSuccess(ApiResponse res) {
        ((FeedbackActivity) getActivity()).finishWithSuccess();
    }

    /**
     * A failed submit leaves the form on screen and shows a dialog, whereas showError swaps to the
     * error panel.
     */
    void onError(VolleyError err) {
        showDialog(ApiClient.createErrorDialog(err, this));
    }

}
