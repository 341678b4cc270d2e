/*
 * Form screen for entering a payment card: holder name, optional title, card number, expiry and
 * optional CVV. newInstance stores three flags in the arguments, and the fragment reads each one
 * lazily to decide which fields are shown and which are checked. onViewReady binds the views and
 * click listeners, and onViewCreated then sets up loading states, input formatters and field
 * visibility. On save, validate marks every empty or malformed field; only when none is marked
 * does submit build a CardData and pass it to the hosting activity, which must implement
 * CardAddListener.
 */
package com.mirotra.customer.core.profile.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.payment.model.CardData;
import com.mirotra.customer.core.profile.view.CardNumberFormatter;
import com.mirotra.customer.core.profile.view.ExpiryDateFormatter;
import com.mirotra.customer.core.R;

public class AddCardFragment extends BaseFragment {

    /**
     * Titles offered in the spinner when a title is required; the selected string is sent
     * unchanged as CardData.title.
     */
    private static final String[] TITLES = {"Mr.", "Ms.", "Mrs.", "Miss", "Dr.", "Sir.", "Prof."};
    /**
     * These Booleans stay null until first read from the arguments, then cache that value for
     * later calls.
     */
    private Boolean cvvRequired;
    private Boolean nameDivided;
    private Boolean titleRequired;
    private Spinner titleSpinner;
    private View titleRow;
    private EditText fullNameField;
    private EditText nameField;
    private EditText surnameField;
    private EditText cardNumberField;
    private EditText expiryField;
    private EditText cvvField;

    private LoadingStateController loadingController;

    /**
     * Also puts the layout resource under layoutIdArg; a flag missing from the arguments reads as
     * false.
     */
    public static Fragment newInstance(boolean cvvRequired, boolean nameDivided, boolean titleRequired) {
        AddCardFragment addCardFragment = new AddCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("layoutIdArg", R.layout.profile_f_add_new_card);
        bundle.putBoolean("cvv_required", cvvRequired);
        bundle.putBoolean("name_divided", nameDivided);
        bundle.putBoolean("title_required", titleRequired);
        addCardFragment.setArguments(bundle);
        return addCardFragment;
    }

    @Override
    protected void onViewReady(View view) {
        titleSpinner = (Spinner) findViewById(R.id.profile_titleOnCard);

        titleRow = findViewById(R.id.profile_titleRow);
        fullNameField = (EditText) findViewById(R.id.profile_fullNameOnCard);
        nameField = (EditText) findViewById(R.id.profile_nameOnCard);
        surnameField = (EditText) findViewById(R.id.profile_surnameOnCard);
        cardNumberField = (EditText) findViewById(R.id.profile_cardNumber);
        expiryField = (EditText) findViewById(R.id.profile_expireDate);
        cvvField = (EditText) findViewById(R.id.profile_ccv);

        titleRow.setOnClickListener(FieldClickListenerC.create(this));

        bindClickListener(R.id.profile_saveCard, FieldClickListenerB.create(this));
    }

    final void openTitleSpinner(View v) {
        // performClick on the spinner opens its dropdown, so a tap on the surrounding row can open
        // the title list.
        titleSpinner.performClick();
    }

    final void onSaveClicked(View v) {
        submit();
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.common.card.add");

        getActivity().setTitle(R.string.add_card);

        // The loading, content and error views are looked up on the view passed in, and the
        // controller switches between them with the fade animations.
        loadingController = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        ExpiryDateFormatter textWatcher = new ExpiryDateFormatter(expiryField);
        expiryField.addTextChangedListener(textWatcher);
        //cardNumberField
        cardNumberField.addTextChangedListener(new CardNumberFormatter());
        //disableLongPress
        expiryField.setCustomSelectionActionModeCallback(new NoOpActionModeCallback());

        // The CVV field is hidden unless cvv_required was true; loadStores also fills cvvRequired,
        // which validate reads directly, so this call must come before any validation.
        cvvField.setVisibility(loadStores() ? View.VISIBLE : View.GONE);

        // Either the first and last name fields or the single full-name field is shown, and
        // validate and submit check the same flag.
        if (isNameDivided()) {
            nameField.setVisibility(View.VISIBLE);
            surnameField.setVisibility(View.VISIBLE);
            fullNameField.setVisibility(View.GONE);
        } else {
            nameField.setVisibility(View.GONE);
            surnameField.setVisibility(View.GONE);
            fullNameField.setVisibility(View.VISIBLE);
        }

        if (isTitleRequired()) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.common_li_spinner, TITLES);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            titleSpinner.setAdapter(adapter);
            titleRow.setVisibility(View.VISIBLE);
        } else {
            titleRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        showStoreInfo();
    }

    private boolean loadStores() {
        if (cvvRequired == null) {
            Bundle arguments = getArguments();
            cvvRequired = arguments.getBoolean("cvv_required", false);
        }
        return cvvRequired;
    }

    private boolean isNameDivided() {
        if (nameDivided == null) {
            Bundle arguments = getArguments();
            nameDivided = arguments.getBoolean("name_divided", false);
        }
        return nameDivided;
    }

    private boolean isTitleRequired() {
        if (titleRequired == null) {
            Bundle arguments = getArguments();
            titleRequired = arguments.getBoolean("title_required", false);
        }
        return titleRequired;
    }

    private void submit() {
        // validate returns true when it found errors, so the card is built only when it returns
        // false.
        if (!validate()) {
            // Divided names are joined with one space; for example, "Ann" and "Lee" give "Ann
            // Lee".
            String title = isNameDivided() ?
                    //full name
                    nameField.getText().toString() + " " + surnameField.getText().toString()
                    : fullNameField.getText().toString();
            //card number
            String clear = cardNumberField.getText().toString().replaceAll("(\\D)", "");
            String expire = expiryField.getText().toString();
            String cvv = cvvField.getText().toString();
            // The spinner has items only when a title is required; otherwise no title is sent.
            String card_title = isTitleRequired() ? titleSpinner.getSelectedItem().toString() : null;
            //card data
            CardData cardData = new CardData();
            cardData.title = card_title;
            cardData.holderName = title;
            cardData.cardNumber = clear;
            // Expiry text is expected as MM/YY, so "07/25" gives month "07" and year "25".
            String[] expire_date = expire.split("/");
            cardData.expiryMonth = expire_date[0];
            cardData.expiryYear = expire_date[1];
            cardData.cvv = cvv;
            showStoreInfo();
            ((CardAddListener) getActivity()).showDialog(cardData);
        }
    }

    /**
     * Every field is checked rather than stopping at the first failure, so all errors show at
     * once; the result is true when any check failed.
     */
    private boolean validate() {
        boolean errors = false;
        // Non-digits such as spaces are stripped, so "4111 1111" becomes "41111111", and a field
        // holding only separators counts as empty.
        String clear = cardNumberField.getText().toString().replaceAll("(\\D)", "");
        String expire = expiryField.getText().toString();
        String cvv = cvvField.getText().toString();

        if (isNameDivided()) {
            if (TextUtils.isEmpty(nameField.getText().toString())) {
                nameField.setError(getString(R.string.cannot_be_empty));
                errors = true;
            }
            if (TextUtils.isEmpty(surnameField.getText().toString())) {
                surnameField.setError(getString(R.string.cannot_be_empty));
                errors = true;
            }
        } else {
            if (TextUtils.isEmpty(fullNameField.getText().toString())) {
                fullNameField.setError(getString(R.string.cannot_be_empty));
                errors = true;
            }
        }

        if (TextUtils.isEmpty(clear)) {
            cardNumberField.setError(getString(R.string.cannot_be_empty));
            errors = true;
        }

        // The month is taken from the first two characters only when the text is five long:
        // "07/25" gives 7 and passes, "13/25" gives 13 and fails, and "7/25" has length 4, gets -1
        // and fails. The year is not checked.
        int month = TextUtils.isEmpty(expire) || expire.length() != 5 ? -1 : Integer.valueOf(expire.substring(0, 2));
        if (TextUtils.isEmpty(expire) || expire.length() != 5 || month > 12 || month < 1) {
            expiryField.setError(getString(R.string.expired_date_must_be_mmyy));
            errors = true;
        }

        if (cvvRequired && TextUtils.isEmpty(cvv)) {
            cvvField.setError(getString(R.string.cannot_be_empty));
            errors = true;
        }
        return errors;
    }

    /**
     * Returning false from onCreateActionMode stops the text-selection action mode from starting,
     * so no copy or paste menu opens on the expiry field.
     */
    private static class NoOpActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
        }
    }

    /************************************************************************************
     * Card callbacks
     */
    public interface CardAddListener {
        /**
         * Receives the validated card data; submit casts the hosting activity to this type, so the
         * activity must implement it.
         */
        void showDialog(CardData cardData);
    }
}
