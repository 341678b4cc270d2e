/*
 * Shows a list of OrderListItem actions in an AlertDialog, with an optional hint line. It routes a
 * tapped row to the click listener that the host activity's order component exposes. The actions
 * and hint resource travel in the fragment arguments: the list as a Gson JSON string, which
 * onCreateDialog parses back before building the view.
 */
package com.mirotra.customer.core.order.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.base.fragments.DialogHostFragment;
import com.mirotra.customer.core.common.misc.OrderListItem;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.adapter.CardListAdapter;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.R;

import java.lang.reflect.Type;
import java.util.List;

public class ActionChooserDialog extends DialogHostFragment{

    ListView listView;
    /**
     * Stays null when the "actions" argument is missing or empty.
     */
    List<OrderListItem> actions;
    /**
     * A value of -1 means no hint, and the hint view is then hidden.
     */
    private int hintResId;
    private View hintView;
    private TextView hintLabel;

    /**
     * This overload stores no "hint_res" key, so getInt falls back to -1 and the dialog shows no
     * hint.
     */
    public static ActionChooserDialog newInstance(List<OrderListItem> actions) {

        Bundle args = new Bundle();
        args.putString("actions", GsonUtils.getGson().toJson(actions));
        ActionChooserDialog fragment = new ActionChooserDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static ActionChooserDialog newInstance(List<OrderListItem> actions, @StringRes int hint) {

        Bundle args = new Bundle();
        args.putString("actions", GsonUtils.getGson().toJson(actions));
        args.putInt("hint_res", hint);
        ActionChooserDialog fragment = new ActionChooserDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        if (args != null) {
            String json = args.getString("actions");
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the generic List<OrderListItem> type,
                // which a plain class literal would lose to erasure; Gson needs it to build
                // OrderListItem elements.
                Type listType = new TypeToken<List<OrderListItem>>() {
                }.getType();
                actions = GsonUtils.getGson().fromJson(json, listType);
            }

            // When the key is absent the value is -1, which onCreateDialog treats as no hint.
            hintResId = args.getInt("hint_res", -1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The view is inflated without a parent because the AlertDialog builder attaches it
        // through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.order_d_chooser, null);

        listView = (ListView) view.findViewById(R.id.optionsList);
        hintView = view.findViewById(R.id.hint_v);
        hintLabel = (TextView) view.findViewById(R.id.hint_sublabel);

        CardListAdapter adapter = new CardListAdapter(getActivity(), actions);
        listView.setAdapter(adapter);

        if (hintResId != -1) {
            hintView.setVisibility(View.VISIBLE);
            hintLabel.setText(hintResId);
        } else {
            hintView.setVisibility(View.GONE);
        }
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The item listener is set after create() so it can hold the same AlertDialog instance
        // that is returned and later passed back on each click.
        listView.setOnItemClickListener(ActionChooserClickListener.create(this, dialog));

        return dialog;
    }

    /**
     * Requires the host activity to implement OrderComponent, or the cast throws
     * ClassCastException. The callback is looked up fresh on every click, the tapped position is
     * passed as its "which" argument, and a null callback makes the tap do nothing.
     */
    final void onItemClicked(final AlertDialog dialog, AdapterView<?> adapterView, final View view, final int position, long id) {
        DialogInterface.OnClickListener callback = ((OrderComponent)getActivity()).getOrder().getDialogClickListener();
        if (callback != null) {
            callback.onClick(dialog, position);
        }
    }
}
