/*
 * Shows the customer's mappable addresses in a list and lets the user open one for editing or
 * remove it. Each load fetches the profile and switches among the loading, content, empty and
 * error views through the loading-state controller. It also reports each step to the parent
 * fragment, which is cast to ItemEventListener. Removal goes through an options dialog, then a
 * confirmation dialog, then the delete request; success reloads the list, and failure shows the
 * list again with an error dialog. A completed add or edit screen also triggers a reload.
 */
package com.mirotra.customer.core.profile.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.misc.DialogButton;
import com.mirotra.customer.core.common.misc.ItemEventListener;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.profile.adapters.AddressAdapter;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.List;

public class AddressListFragment extends BaseFragment {
    private RecyclerView addressList;
    private TextView errorLabel;
    private LoadingStateController loadingState;

    /**
     * Only the layout resource goes into the arguments; no address data is passed, so the list
     * always comes from the profile fetch.
     */
    public static AddressListFragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutIdArg", R.layout.profile_f_addresses);
        AddressListFragment fragment = new AddressListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onViewReady(View rootView) {
        this.addressList = (RecyclerView) findViewById(R.id.addressList);
        this.errorLabel = (TextView) findViewById(R.id.error_label);
        ((TextView) findViewById(R.id.empty_ui)).setText(R.string.addresses_empty);
        bindClickListener(R.id.try_again_button, this::onRetryClick);
    }

    private void onRetryClick(View v) {
        loadAddresses();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller switches among four views with fade animations; it has to exist before
        // loadAddresses runs, since every load starts with showLoading.
        this.loadingState = new LoadingStateController.LoadingStateBuilder().loadingView(view.findViewById(R.id.loading_ui)).contentView(this.addressList).errorView(view.findViewById(R.id.error_ui)).emptyView(view.findViewById(R.id.empty_ui)).inAnimation(Integer.valueOf(R.anim.new_fade_in)).outAnimation(Integer.valueOf(R.anim.new_fade_out)).build();
        this.addressList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.addressList.setNestedScrollingEnabled(false);
        loadAddresses();
    }

    /**
     * Every load first shows the loading view and sends onItemRemoved(1) to the parent; each
     * outcome path then sends onItemAdded(1) or onItemChanged(1).
     */
    private void loadAddresses() {
        this.loadingState.showLoading();
        getParentCallback().onItemRemoved(1);
        // The addresses come from a full profile fetch, and the result lands in showAddresses or
        // showLoadError.
        Application.getAppComponent().getProfileService().fetchProfile().subscribe(this::showAddresses, this::showLoadError);
    }

    private void showAddresses(CustomerDto customer) {
        // The callback can arrive after the view is destroyed, so no view is touched without one.
        if (getView() != null) {
            List<AddressDto> mappableAddresses = customer.getMappableAddresses();
            // An empty list shows the empty view and returns before any adapter is built.
            if (mappableAddresses.isEmpty()) {
                this.loadingState.showEmpty();
                getParentCallback().onItemAdded(1);
                return;
            }
            // A new adapter is built on each load, with the options button wired to the removal
            // flow and row taps to editing.
            AddressAdapter addressAdapter = new AddressAdapter(getContext(), mappableAddresses);
            addressAdapter.setOnOptionsClickListener(this::showAddressOptions);
            addressAdapter.setOnItemClickListener(this::selectAddress);
            this.addressList.setAdapter(addressAdapter);
            this.loadingState.showContent();
            getParentCallback().onItemAdded(1);
        }
    }

    private void showLoadError(Throwable error) {
        if (getView() != null) {
            this.loadingState.showError();
            getParentCallback().onItemChanged(1);
            this.errorLabel.setText(ApiClient.buildErrorMessage(error, this).getMessage());
        }
    }

    private void showAddressOptions(AddressDto selectedAddress) {
        List<DialogButton> options = new ArrayList<>();
        // Removal is the only option, and choosing it opens a confirmation dialog instead of
        // deleting at once.
        options.add(new DialogButton(getString(R.string.remove_address), dialog -> onRemoveRequested(selectedAddress, (DialogInterface) dialog)));
        showDialog(Dialogs.showSelectionDialog(options, getContext()));
    }

    private void onRemoveRequested(AddressDto selectedAddress, DialogInterface dialog) {
        confirmRemove(selectedAddress);
    }

    // The cancel button only dismisses the dialog.
    static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * Runs from the confirmation dialog's OK button; the dialog and button index are not used.
     */
    final void onRemoveConfirmed(AddressDto selectedAddress, DialogInterface dialog, int which) {
        removeAddress(selectedAddress);
    }

    private void removeAddress(AddressDto address) {
        // A null address is ignored, and the current view stays as it is.
        if (address != null) {
            // The list is hidden while the delete request runs.
            this.loadingState.showLoading();
            getParentCallback().onItemRemoved(1);
            Application.getAppComponent().getProfileService().deleteAddress(address).subscribe(this::onRemoveSucceeded, this::onRemoveFailed);
        }
    }

    /**
     * The toast is shown even without a view, but the reload needs one because it drives the
     * loading controller.
     */
    private void onRemoveSucceeded(ApiResponse response) {
        SafeToast.showFragmentToastLong(this, R.string.done);
        if (hasView()) {
            loadAddresses();
        }
    }

    private void onRemoveFailed(Throwable error) {
        if (hasView()) {
            // On failure the existing list is shown again, and the parent gets the same notice
            // that a successful load sends.
            this.loadingState.showContent();
            getParentCallback().onItemAdded(1);
            showDialog(ApiClient.createErrorDialogIfActive(error, this));
        }
    }

    private void selectAddress(AddressDto address) {
        Navigator.openEditAddress((BaseActivity) getActivity(), address);
    }

    private void confirmRemove(AddressDto address) {
        String dialogTitle = getString(R.string.remove_address);
        new AlertDialog.Builder(getActivity()).setTitle(dialogTitle).setMessage(R.string.are_you_sure).setNegativeButton(android.R.string.cancel, AddressListFragment::onCancelClick).setPositiveButton(android.R.string.ok, (dialog, which) -> onRemoveConfirmed(address, dialog, which)).create().show();
    }

    /**
     * If the parent fragment does not implement ItemEventListener, the cast throws
     * ClassCastException; with no parent it returns null and the caller's method call fails.
     */
    private ItemEventListener getParentCallback() {
        return (ItemEventListener) getParentFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so only a completed add or edit screen reloads the list, and a
        // cancelled one leaves it as it is.
        if (resultCode == -1 && (requestCode == RequestCodes.ADD_ADDRESS_REQUEST || requestCode == RequestCodes.EDIT_ADDRESS_REQUEST)) {
            loadAddresses();
        }
    }
}
