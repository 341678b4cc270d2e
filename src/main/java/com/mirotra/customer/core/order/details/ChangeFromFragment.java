/*
 * Lets the user enter the cash amount to change from and returns it to the hosting activity's
 * order view. newInstance stores the layout id and any existing amount in the arguments, and
 * onViewReady binds the field and Done button. onViewCreated pre-fills and restricts the field,
 * and Done then runs loadStores, which parses the text and calls showTotal.
 */
package com.mirotra.customer.core.order.details;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.misc.DecimalKeyListener;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeFromFragment extends BaseFragment {
    EditText changeFromField;

    /**
     * The amount is stored with toPlainString so the field never shows exponent notation, for
     * example 1E+3 becomes "1000"; a null amount leaves the key out and the field starts empty.
     */
    public static ChangeFromFragment newInstance(BigDecimal changeFrom) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_change_from);
        if (changeFrom != null) {
            args.putString("change_from", changeFrom.toPlainString());
        }
        ChangeFromFragment fragment = new ChangeFromFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View fragmentView) {
        this.changeFromField = (EditText) findViewById(R.id.order_changeFrom);
        bindClickListener(R.id.order_done, ChangeFromDoneClickListener.create(this));
    }

    final void onDoneClick(View v) {
        loadStores();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.order.changeFrom");
        Bundle args = getArguments();
        // All setup, including the decimal filter and the keyboard, runs only when arguments
        // exist, and newInstance always provides them.
        if (args != null) {
            String changeFromStr = args.getString("change_from");
            if (!TextUtils.isEmpty(changeFromStr)) {
                this.changeFromField.setText(changeFromStr);
                // Puts the cursor after the prefilled text rather than at its start.
                this.changeFromField.setSelection(changeFromStr.length());
            }
            this.changeFromField.setSelectAllOnFocus(true);
            // The field's existing filters are copied and DecimalKeyListener is appended, so
            // filters already on the field stay in force.
            List inputFilters = new ArrayList(Arrays.asList(this.changeFromField.getFilters()));
            inputFilters.add(new DecimalKeyListener());
            this.changeFromField.setFilters((InputFilter[]) inputFilters.toArray(new InputFilter[inputFilters.size()]));
            showKeyboardFor(this.changeFromField);
        }
    }

    private void loadStores() {
        String paymentStr = this.changeFromField.getText().toString();
        // An empty field clears the amount to change from
        BigDecimal payment;
        try {
            // For example "12.50" becomes a BigDecimal of 12.50, while "abc" throws
            // NumberFormatException.
            payment = TextUtils.isEmpty(paymentStr) ? null : new BigDecimal(paymentStr);
        } catch (NumberFormatException e) {
            // Text that BigDecimal cannot parse returns here, leaving the order untouched and
            // showing no toast; only a parsed or empty amount reaches showTotal and the toast.
            return;
        }
        ((OrderComponent) getActivity()).getOrder().showTotal(payment);
        SafeToast.showLongToast(getContext(), "done");
    }
}
