/*
 * Edits the party size for the current order. It shows the starting count in a number field and
 * raises the keyboard for it. When the done button is tapped, it parses the field into a
 * non-negative int and passes that to the order held by the host activity, which must implement
 * OrderComponent.
 */
package com.mirotra.customer.core.order.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.R;

public class PartySizeFragment extends BaseFragment {

    public static PartySizeFragment newInstance(Integer partySize) {
        final Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_party_size);
        // A null size leaves the key unset, so onViewCreated falls back to 1.
        if (partySize != null) {
            args.putInt("party_size", partySize);
        }
        final PartySizeFragment fragment = new PartySizeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    EditText partySizeField;

    @Override
    protected void onViewReady(View view) {
        partySizeField = (EditText) findViewById(R.id.order_partySize);
        bindClickListener(R.id.order_done, PartySizeDoneListener.create(this));
    }

    final void onDoneClicked(View view) {
        loadStores();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.common.partySize");
        final Bundle args = getArguments();
        if (args != null) {
            String partySize = String.valueOf(args.getInt("party_size", 1));
            partySizeField.setText(partySize);
            partySizeField.setSelectAllOnFocus(true);
            partySizeField.setSelection(partySize.length());
            showKeyboardFor(partySizeField);
        }
    }

    private void loadStores() {
        int partySize = 0;
        String input = partySizeField.getText().toString();
        // Non-digits are stripped first, so "4 guests" gives 4 and "-3" gives 3, while text with
        // no digits leaves the count at 0.
        String digits = input.replaceAll("(\\D)", "");
        if (!TextUtils.isEmpty(digits)) {
            try {
                partySize = Integer.parseInt(digits);
            } catch (NumberFormatException ex) {
                Logger.logError(ex.toString());
                // A run of digits too long for int, such as 99999999999, lands here, and the -1 is
                // then clamped to 0 below.
                partySize = -1;
            }
            if (partySize < 0) {
                partySize = 0;
            }
        }
        ((OrderComponent) getActivity()).getOrder().updateCount(partySize);
    }

}
