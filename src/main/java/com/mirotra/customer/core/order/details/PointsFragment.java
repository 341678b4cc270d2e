/*
 * Lets the user choose how many points to apply, capped at a maximum passed in the arguments. The
 * field starts at that maximum. A text watcher checks each edit, and when the number leaves the
 * allowed range it passes 0 or the cap through PointsSelectedAction to showPoints, which rewrites
 * the field with the watcher detached. The done button parses the field and hands the count to the
 * order from the OrderComponent host.
 */
package com.mirotra.customer.core.order.details;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.R;

import rx.functions.Action1;

public class PointsFragment extends BaseFragment {

    private EditText pointsField;
    private TextView errorLabel;
    private TextView hintLabel;
    private PointsLimitWatcher pointsWatcher;
    private LoadingStateController loader;
    /**
     * Upper limit read from the arguments; it is also the fallback when the entered digits
     * overflow int.
     */
    private Integer maxPoints;

    public static PointsFragment newInstance(Integer pointsAvailable) {
        final Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_points);
        args.putInt("max_points_use", pointsAvailable);
        final PointsFragment fragment = new PointsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View view) {
        errorLabel = (TextView) findViewById(R.id.error_label);
        hintLabel = (TextView) findViewById(R.id.hint_sublabel);
        pointsField = (EditText) findViewById(R.id.order_pointsToUse);
        bindClickListener(R.id.order_pointsDone, PointsDoneListener.create(this));
    }

    void onDoneClicked(View doneButton) {
        loadStores();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.points");
        getActivity().setTitle(R.string.use_points);
        loader = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        // Loading and then content are both shown within this call, because the maximum comes from
        // the arguments and nothing is fetched.
        loader.showLoading();
        final Bundle args = getArguments();
        maxPoints = args.getInt("max_points_use");
        hintLabel.setText(getString(R.string.points_hint,
                getResources().getQuantityString(R.plurals.point_with_digit,
                        this.maxPoints, this.maxPoints)));
        final String maxPointString = String.valueOf(this.maxPoints);
        pointsWatcher = new PointsLimitWatcher(this.maxPoints, PointsSelectedAction.create(this));
        // The watcher is attached before the initial text is set, so it sees the maximum; that
        // value is in range and triggers no correction.
        pointsField.addTextChangedListener(pointsWatcher);
        pointsField.setSelectAllOnFocus(true);
        pointsField.setText(maxPointString);
        pointsField.setSelection(maxPointString.length());
        loader.showContent();
    }

    void showPoints(Integer points) {
        // Detaching the watcher keeps setText from calling afterTextChanged again while the
        // watcher is still handling the previous edit.
        if (pointsWatcher != null) {
            pointsField.removeTextChangedListener(pointsWatcher);
        }
        String numberString = String.valueOf(points);
        pointsField.setText(numberString);
        // Keeps the cursor after the last digit so that typing continues at the end.
        pointsField.setSelection(numberString.length());
        pointsField.addTextChangedListener(pointsWatcher);
    }

    private void loadStores() {
        // Non-digits are removed before parsing, so a leading minus is dropped, and empty text
        // counts as 0 points.
        String pointsString = pointsField.getText().toString().replaceAll("(\\D)", "");
        // A digit string beyond int range exceeds any cap, so it falls back to the maximum.
        int points;
        try {
            points = TextUtils.isEmpty(pointsString) ? 0 : Integer.parseInt(pointsString);
        } catch (NumberFormatException ex) {
            points = maxPoints;
        }
        ((OrderComponent) getActivity()).getOrder().showCount(points);
    }

    // Reports the nearest allowed value when the entered number leaves the range [0, maxValue]
    static class PointsLimitWatcher implements TextWatcher {

        /**
         * An inclusive cap: a value equal to it passes without a callback.
         */
        private final int maxValue;

        /**
         * Receives the corrected value; PointsFragment supplies a PointsSelectedAction, which
         * writes that value back into the field.
         */
        private final Action1<Integer> limitCallback;

        public PointsLimitWatcher(int maxValue, Action1<Integer> limitCallback) {
            this.maxValue = maxValue;
            this.limitCallback = limitCallback;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Parses the raw text, so with a cap of 120, typing 150 calls back with 120 and typing
         * "-5" calls back with 0, while in-range values trigger no call. Empty or non-numeric
         * text, or a number beyond int range, throws an exception that is only logged, leaving the
         * field as typed.
         */
        @Override
        public void afterTextChanged(Editable s) {
            try {
                int value = Integer.parseInt(s.toString());
                if (value < 0) {
                    limitCallback.call(0);
                } else if (value > maxValue) {
                    limitCallback.call(maxValue);
                }
            } catch (NumberFormatException ex) {
                Logger.logException(ex);
            }
        }
    }

}
