/*
 * Lets the user type a measured quantity of one menu item, shows the resulting price on the done
 * button and passes the amount to the host's cart service. newInstance stores the item, currency
 * and starting amount in the arguments as strings. onViewCreated restores them, prefills the field
 * and attaches listeners. Each text change runs updateDone, which enables the button only for a
 * positive number. Both the button and the keyboard's done action end in loadStores.
 */
package com.mirotra.customer.core.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.config.Currency;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.store.cart.MenuItem2;
import com.mirotra.customer.core.store.orderitem.StoreActivity;
import com.mirotra.customer.core.store.orderitem.presenter.CartService;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;

public class MeasureFragment extends BaseFragment {

    TextView titleView;

    EditText amountField;

    Button doneButton;

    private MenuItem2 menuItem;
    private Currency currency;

    /**
     * A null measureAmount is stored as "0", so the field always opens prefilled; toPlainString
     * avoids exponent forms such as 1E+1, which keeps the text readable in the field.
     */
    public static MeasureFragment newInstance(MenuItem2 menuItem, java.math.BigDecimal measureAmount, Currency currency) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.store_f_menu_measure);
        args.putString("menuItem", GsonUtils.getGson().toJson(menuItem));
        args.putString("currency", GsonUtils.getGson().toJson(currency));
        args.putString("measure_amount", measureAmount != null ? measureAmount.toPlainString() : BigDecimal.ZERO.toPlainString());

        MeasureFragment fragment = new MeasureFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onViewReady(View rootView) {
        titleView = (TextView) findViewById(R.id.measureTitle);
        amountField = (EditText) findViewById(R.id.measureAmount);
        doneButton = (Button) findViewById(R.id.measureDone);

        bindClickListener(R.id.measureDone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStores();
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsTracker.logStartPage("mirotra.customer.menuItem.measure");
        getActivity().setTitle(R.string.measurement_product);

        Bundle args = getArguments();
        if (args != null) {
            String menuItemJson = args.getString("menuItem");
            menuItem = GsonUtils.getGson().fromJson(menuItemJson, MenuItem2.class);

            String currencyJson = args.getString("currency");
            currency = GsonUtils.getGson().fromJson(currencyJson, Currency.class);

            String measureWeight = args.getString("measure_amount");
            // Runs before the TextWatcher is attached, so the button reflects the starting amount
            // and the setText below does not trigger a second update; with the default "0" the
            // button starts disabled.
            updateDone(measureWeight);

            amountField.setOnEditorActionListener(this::onEditorDone);

            // Select-all-on-focus makes typing replace the prefilled amount instead of appending
            // to it.
            if (!TextUtils.isEmpty(measureWeight)) {
                amountField.setSelectAllOnFocus(true);
                amountField.setText(measureWeight);
                amountField.setSelection(measureWeight.length());
                showKeyboardFor(amountField);
            }

            // The title placeholder is filled with the measurement name and unit abbreviation,
            // both resolved from resource IDs on the item's unit.
            titleView.setText(getString(R.string.measurement_title_holder, getString(menuItem.uom.measurment.nameRes), getString(menuItem.uom.abbreviationRes)));

            amountField.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    String weightValue = s.toString();
                    updateDone(weightValue);
                }
            });
        }
    }

    /**
     * Consumes the done action only when the text is a positive number; returning false otherwise
     * leaves the key to default handling, so "0" or an empty field does nothing.
     */
    private boolean onEditorDone(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {

            String enteredText = amountField.getText().toString();

            boolean isValid = !(TextUtils.isEmpty(enteredText) || enteredText.equals("."));
            if (isValid) {
                BigDecimal weight = new BigDecimal(enteredText);
                if (weight.compareTo(BigDecimal.ZERO) > 0) {
                    loadStores();
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        showStoreInfo();
    }

    /**
     * Example: "2.5" with priceWithPromo 4.00 puts 10.00, formatted in the fragment's currency,
     * into the done label; "0" still shows a price but leaves the button disabled; "" or "." shows
     * the invalid label.
     */
    private void updateDone(String weightValue) {
        // A lone "." and an empty string are excluded before parsing because new BigDecimal throws
        // NumberFormatException on both.
        boolean isValid = !(TextUtils.isEmpty(weightValue) || weightValue.equals("."));
        if (isValid) {
            BigDecimal weight = new BigDecimal(weightValue);
            doneButton.setEnabled(weight.compareTo(BigDecimal.ZERO) > 0);

            doneButton.setText(getString(R.string.measurement_done_label, FormatUtils.formatCurrency(weight.multiply(menuItem.priceWithPromo), currency)));
        } else {
            doneButton.setEnabled(false);
            doneButton.setText(R.string.measurement_invalid_label);
        }
    }

    /**
     * Parses the field text twice, for the amount and for its display string formatted with the
     * item's unit; callers reach it only after a positive value was confirmed, by onEditorDone or
     * by the button updateDone enabled.
     */
    private void loadStores() {
        Intent data = new Intent();
        String amountString = amountField.getText().toString();
        data.putExtra("extra_weight", amountString);
        showStoreInfo();

        getStoreHost().addMeasuredItem(menuItem, new BigDecimal(amountString), FormatUtils.formatQuantity(getContext(), new BigDecimal(amountString), menuItem.uom));
    }

    /**
     * Casts the host activity, so this fragment must be attached to a StoreActivity or a
     * ClassCastException is thrown.
     */
    private CartService getStoreHost() {
        return ((StoreActivity) getActivity()).getCartService();
    }

}
