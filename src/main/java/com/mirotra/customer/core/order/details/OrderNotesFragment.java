/*
 * Shows an order's notes and, when they are editable, lets the user change and submit them.
 * newInstance packs the text and an editable flag into the arguments, and onViewReady finds the
 * field and the Done button. onViewCreated applies the flag, and the Done click passes the field's
 * current text to the hosting activity's OrderView.
 */
package com.mirotra.customer.core.order.details;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.order.callbacks2.OrderView;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.R;

public class OrderNotesFragment extends BaseFragment {
    EditText notesField;
    private String notes;
    AppCompatButton doneButton;

    public static OrderNotesFragment newInstance(String notes, boolean isEditable) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_edit_notes);
        args.putString("notes", notes);
        args.putBoolean("is_editable", isEditable);
        OrderNotesFragment fragment = new OrderNotesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onViewReady(View fragmentView) {
        this.notesField = (EditText) fragmentView.findViewById(R.id.user_notes);
        this.doneButton = (AppCompatButton) fragmentView.findViewById(R.id.note_edit_done);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.order.note");
        Bundle args = getArguments();
        getActivity().setTitle(R.string.notes);
        if (args != null) {
            // A missing flag reads as false, so the field is disabled, the Done button is hidden
            // and no keyboard is shown.
            boolean isEditable = args.getBoolean("is_editable");
            this.notes = args.getString("notes");
            this.notesField.setEnabled(isEditable);
            this.doneButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            if (isEditable) {
                showKeyboardFor(this.notesField);
            }
            this.notesField.setText(this.notes);
            this.doneButton.setOnClickListener(OrderNotesDoneClickListener.create(this));
            this.notesField.requestFocus();
        }
    }

    final void onDoneClick(View v) {
        showStoreInfo();
        // The text is read from the field at click time rather than from the notes stored in
        // onViewCreated, so the user's edits are what get sent; showStoreInfo runs first.
        loadStores().showMessage(this.notesField.getText().toString());
    }

    private OrderView loadStores() {
        return ((OrderComponent) getActivity()).getOrder();
    }
}
