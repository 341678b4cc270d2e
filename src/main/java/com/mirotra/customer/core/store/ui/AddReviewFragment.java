/*
 * Lets the user rate a store with one to five stars plus a title and comment, and sends that as a
 * vote request for the store whose id is in the host activity's intent. onViewReady binds the
 * input views, and onViewCreated relies on them when it builds the loading/content/error switcher,
 * puts a submit button into the ReviewActivity toolbar and preselects five stars. A submit click
 * shows the loading view and queues a StoreVoteRequest. On success the host activity finishes with
 * a result; on failure an error dialog appears over the restored form.
 */
package com.mirotra.customer.core.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.store.activities.ReviewActivity;
import com.mirotra.customer.core.store.request.StoreVoteRequest;
import com.mirotra.customer.core.store.response.UntypedResponse;
import com.mirotra.customer.core.R;

public class AddReviewFragment extends BaseFragment {

    public static AddReviewFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.store_f_add_review);
        AddReviewFragment fragment = new AddReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        ratingBar = (RatingBar) findViewById2(R.id.review_ratingBar);
        titleInput = (EditText) findViewById2(android.R.id.title);
        commentInput = (EditText) findViewById2(android.R.id.text1);
        hintLabel = (TextView) findViewById2(android.R.id.hint);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.store.details.addReview");

        stateSwitcher = new LoadingStateController.LoadingStateBuilder()
                .loadingView(v.findViewById(R.id.loading_ui))
                .contentView(v.findViewById(R.id.content_ui))
                .errorView(v.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in).outAnimation(R.anim.new_fade_out).build();

        submitButton = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        ((ReviewActivity) getActivity()).addToolbarButton(submitButton);
        submitButton.setOnClickListener(this::onSubmitClicked);

        // Matches the five-star default set just below, so the label shows the fifth entry of
        // rate_star_labels before any change.
        setRatingLabel(hintLabel, 5);

        ratingBar.setRating(5.0f);
        ratingBar.setOnRatingBarChangeListener(this::onRatingChanged);
    }

    final void onSubmitClicked(View view) {
        submitReview();
    }

    final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A drag down to zero stars is snapped back to one. The label is not set in this branch,
        // because labels[rating-1] would index -1 for zero.
        if (rating < 1.0F) {
            ratingBar.setRating(1.0F);
        } else {
            setRatingLabel(hintLabel, (int)rating);
        }
    }

    private void setRatingLabel(TextView label, int rating){
        String[] labels = getContext().getResources().getStringArray(R.array.rate_star_labels);
        // The star count maps to a zero-based index, e.g. 3 stars reads labels[2]; the array needs
        // one entry per possible star.
        label.setText(labels[rating-1]);
    }

    private TextView hintLabel;

    private EditText commentInput;

    private EditText titleInput;

    private ImageView submitButton;

    private RatingBar ratingBar;

    private void submitReview() {
        Intent intent = getActivity().getIntent();
        String storeId = intent.getStringExtra("extra_store_id");
        String title = titleInput.getText().toString();
        String comment = commentInput.getText().toString();
        // Sends the rating as a fraction of the bar's star count, e.g. 4 of 5 stars gives 0.8;
        // since ratings below 1 are snapped back, the lowest value with 5 stars is 0.2.
        float rating = ratingBar.getRating() / ratingBar.getNumStars();
        stateSwitcher.showLoading();
        NetUtils.addRequest(new StoreVoteRequest(res -> onReviewSubmitted(res), err -> onSubmitError(err), rating, title, comment, storeId));
    }

    private LoadingStateController stateSwitcher;

    private void onReviewSubmitted(UntypedResponse response) {
        // Skips the toast and finish when the view was destroyed before the response arrived.
        if (getView() != null) {
            SafeToast.showFragmentToastLong(AddReviewFragment.this, R.string.done);
            ((ReviewActivity)getActivity()).finishWithResult();
        }
    }

    private void onSubmitError(VolleyError volleyError) {
        if (getView() != null) {
            showDialog(ApiClient.createErrorDialog(volleyError, this));
            // Returns from the loading view to the filled-in form so the user can retry without
            // retyping.
            stateSwitcher.showContent();
        }
    }
}
