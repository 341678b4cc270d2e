/*
 * Shows the customer's profile as a hand-built list of rows (name, sorted contacts, passcode
 * entry) and switches between loading, content and error views while talking to the profile
 * service. loadProfile fetches a CustomerDto; on success renderProfile rebuilds the rows and
 * content is shown, on failure the error view shows a message and a retry button reloads.
 * Long-pressing a contact opens a menu whose remove and set-as-login actions call the service and
 * reload the profile on success. Whenever the loading view is shown, the parent fragment is told
 * item 0 was removed, and it is told item 0 was added or changed when content or error replaces
 * it, so the parent must implement ItemEventListener. Returning with RESULT_OK from the editor,
 * confirm or passcode screens also reloads.
 */
package com.mirotra.customer.core.profile.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.customer.core.base.activity.BaseActivity;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.base.request.ApiResponse;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.misc.DialogButton;
import com.mirotra.customer.core.common.misc.ItemEventListener;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.BitmapLoader;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.profile.dto.ContactDto;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.profile.storage.ProfileCredentials;
import com.mirotra.customer.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.functions.Action1;

public class ProfileFragment extends BaseFragment {
    /**
     * Looked up in onViewReady and filled by showLoadError with the message built from the
     * failure.
     */
    TextView errorLabel;
    /**
     * Built in onViewCreated; loadProfile, setAsLogin and deleteContact all call showLoading on
     * it, so none of them may run before onViewCreated.
     */
    private LoadingStateController stateSwitcher;
    /**
     * Set to the Uri of a newly created image file when request 1401 returns, and passed to
     * Navigator.openCropPhoto together with the picked image's Uri.
     */
    private Uri photoUri;
    /**
     * Replaced only in showProfile, and only while the fragment still has a view.
     */
    private CustomerDto profile;

    /**
     * Layout and menu flag travel in the argument bundle rather than a constructor, so a fragment
     * the system recreates gets the same values back from its saved arguments.
     */
    public static Fragment newInstance() {
        ProfileFragment res = new ProfileFragment();
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f);
        args.putBoolean("showMenuArg", true);
        res.setArguments(args);
        return res;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be built before loadProfile on the next line, which calls showLoading right away.
        stateSwitcher = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();
        loadProfile();
    }

    @Override
    protected void onViewReady(View view) {
        errorLabel = (TextView) findViewById(R.id.error_label);
        // The retry button on the error view reloads the whole profile.
        bindClickListener(R.id.try_again_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick(v);
            }
        });
    }

    private void onRetryClick(@SuppressWarnings("unused") View v) {
        reloadProfile();
    }

    /**
     * Rows are inflated with a null parent, so layout attributes on the row layouts' root views
     * are not applied; every row is followed by a divider.
     */
    private void renderProfile(View view, final CustomerDto profile) {
        LinearLayout root = (LinearLayout) view.findViewById(R.id.profileLayout);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Clearing first keeps repeated loads from stacking a second copy of every row.
        root.removeAllViews();
        View profileView = inflater.inflate(R.layout.profile_li, null);
        TextView label = (TextView) profileView.findViewById(R.id.label);
        label.setText(profile.getFullName());
        label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user, 0, 0, 0);
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProfileClick(profile, v);
            }
        });
        root.addView(profileView);
        addDivider(root);
        // With no contact list only the name row and the passcode row are shown.
        if (profile.contacts != null) {
            // Sorts profile.contacts in place, so the stored profile keeps the sorted order too.
            Collections.sort(profile.contacts, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareContacts((ContactDto) lhs, (ContactDto) rhs);
                }
            });
            for (final ContactDto contact : profile.contacts) {
                View contactView = inflater.inflate(R.layout.profile_li_contact, null);
                contactView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onContactClick(contact, v);
                    }
                });
                contactView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onContactLongClick(contact, v);
                    }
                });
                TextView itemLabel = (TextView) contactView.findViewById(R.id.label);
                // Only phone contacts go through the phone formatter; other types show their raw
                // value.
                itemLabel.setText(contact.contactType == ContactDto.ContactType.PHONE ? FormatUtils.formatPhoneNumber(contact.contactValue) : contact.contactValue);
                itemLabel.setCompoundDrawablesWithIntrinsicBounds(contact.contactType.iconRes, 0, 0, 0);
                // Rows are freshly inflated each render, so the marker is only ever switched on,
                // never reset.
                if (contact.loginEnabled) {
                    contactView.findViewById(R.id.defaultMarker).setVisibility(View.VISIBLE);
                }
                root.addView(contactView);
                addDivider(root);
            }
        }
        View passcodeView = inflater.inflate(R.layout.profile_li, null);
        TextView passcodeLabel = (TextView) passcodeView.findViewById(R.id.label);
        passcodeLabel.setText(R.string.configure_passcode);
        passcodeLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock, 0, 0, 0);
        passcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPasscodeClick(v);
            }
        });
        root.addView(passcodeView);
        addDivider(root);
    }

    private void onProfileClick(CustomerDto contact, @SuppressWarnings("unused") View v) {
        openProfileEditor(contact);
    }

    // Orders contacts by type, then login contacts first within the same type
    private static int compareContacts(ContactDto lhs, ContactDto rhs) {
        int res = lhs.contactType.compareTo(rhs.contactType);
        if (res == 0) {
            // Boolean order is reversed by comparing rhs to lhs: lhs true, rhs false gives
            // false.compareTo(true) = -1, so the login contact sorts first. If either flag is null
            // the result stays 0 and the pair keeps its list order, since Collections.sort is
            // stable.
            if ((lhs.loginEnabled != null) && (rhs.loginEnabled != null)) {
                res = rhs.loginEnabled.compareTo(lhs.loginEnabled);
            }
        }
        return res;
    }

    private void onContactClick(ContactDto contact, @SuppressWarnings("unused") View v) {
        showDialogFragment(contact);
    }

    private boolean onContactLongClick(ContactDto contact, @SuppressWarnings("unused") View v) {
        return showContactMenu(contact);
    }

    private void onPasscodeClick(@SuppressWarnings("unused") View v) {
        openPasscodeSetup();
    }

    private void openPasscodeSetup() {
        Navigator.openPasscode((BaseActivity) getActivity());
    }

    private void openProfileEditor(CustomerDto contact) {
        Navigator.openAddInfo((BaseActivity) getActivity(), new ProfileCredentials(
                        contact.firstName, contact.lastName)
        );
    }

    private void showDialogFragment(ContactDto contact) {
        // Tapping a contact that is used for login does nothing; any other contact opens the
        // editor with its data.
        if (contact.loginEnabled == null || !contact.loginEnabled) {
            Navigator.openAddInfo((BaseActivity) getActivity(), new ProfileCredentials(contact));
        }
    }

    /**
     * Returns true in every case, so the long press is consumed and the row's normal click does
     * not also fire.
     */
    private boolean showContactMenu(final ContactDto contact) {
        boolean res = true;
        if (contact != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                    android.support.design.R.layout.select_dialog_item_material);
            final List<DialogButton> menuItems = new ArrayList<>();

            // A login contact gets no items at all, so no menu appears for it; set-as-login is
            // offered only for confirmed contacts.
            if (contact.loginEnabled == null || !contact.loginEnabled) {
                menuItems.add(new DialogButton(getString(R.string.remove_contact), new Action1() {
                    @Override
                    public void call(Object selected) {
                        onRemoveMenuItem(contact, (DialogInterface) selected);
                    }
                }));
                if (contact.confirmed) {
                    menuItems.add(new DialogButton(getString(R.string.set_as_login), new Action1() {
                        @Override
                        public void call(Object selected) {
                            onSetAsLoginMenuItem(contact, (DialogInterface) selected);
                        }
                    }));
                }
            }
            // Labels go into the adapter in the same order as menuItems, which onMenuItemSelected
            // relies on to map a position back to its action.
            rx.Observable.from(menuItems).subscribe(new Action1<DialogButton>() {
                @Override
                public void call(DialogButton item) {
                    addMenuItem(adapter, item);
                }
            });
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    onMenuItemSelected(menuItems, dialog, position);
                }
            });
            // An empty menu is never shown, even though the builder was prepared.
            if (!menuItems.isEmpty()) {
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        return res;
    }

    private void onRemoveMenuItem(ContactDto contact, @SuppressWarnings("unused") DialogInterface dialog) {
        confirmRemoveContact(contact);
    }

    private void onSetAsLoginMenuItem(ContactDto contact, @SuppressWarnings("unused") DialogInterface dialog) {
        setAsLogin(contact);
    }

    private static void addMenuItem(ArrayAdapter adapter, DialogButton menuItem) {
        adapter.add(menuItem.getLabel());
    }

    /**
     * The tapped position indexes menuItems directly; the action receives the dialog and the
     * dialog is dismissed afterwards.
     */
    static void onMenuItemSelected(List<DialogButton> menuItems, DialogInterface dialog, int position) {
        final DialogButton selectedMenuItem = menuItems.get(position);
        selectedMenuItem.getListener().call(dialog);
        dialog.dismiss();
    }

    private void setAsLogin(ContactDto contact) {
        if (contact != null) {
            // Loading hides the list, so the parent is told item 0 is gone until content or error
            // returns.
            stateSwitcher.showLoading();
            getProfileHost().onItemRemoved(0);
            Application.getAppComponent().getProfileService()
                    .setLoginContact(contact)
                    .subscribe(new Action1<ApiResponse>() {
                        @Override
                        public void call(ApiResponse response) {
                            onSetAsLoginSucceeded(response);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            onSetAsLoginFailed(error);
                        }
                    });
        }
    }

    private void onSetAsLoginSucceeded(@SuppressWarnings("unused") ApiResponse response) {
        SafeToast.showFragmentToastLong(this, R.string.done);
        // The reload only happens while hasView() holds; otherwise the toast is the
        // only effect and the loading view stays.
        if (hasView()) {
            loadProfile();
        }
    }

    /**
     * Restores the list and re-announces item 0, undoing the showLoading and onItemRemoved done in
     * setAsLogin, then shows the server error; nothing happens if the view is gone.
     */
    private void onSetAsLoginFailed(Throwable error) {
        if (hasView()) {
            stateSwitcher.showContent();
            getProfileHost().onItemAdded(0);
            showDialog(ApiClient.createErrorDialogIfActive(error, this));
        }
    }

    /**
     * Throws ClassCastException unless this fragment is nested in a parent fragment that
     * implements ItemEventListener.
     */
    private ItemEventListener getProfileHost() {
        return (ItemEventListener) getParentFragment();
    }

    /**
     * The contact is deleted only after the positive button; the negative button does nothing
     * beyond the dialog closing.
     */
    private void confirmRemoveContact(final ContactDto contact) {
        String msg = getString(R.string.remove_contact);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
                .setTitle(msg)
                .setMessage(R.string.are_you_sure)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogCancel(dialog, which);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRemoveConfirmed(contact, dialog, which);
                    }
                });
        dialog.create().show();
    }

    private static void onDialogCancel(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        // Do nothing here
    }

    final void onRemoveConfirmed(ContactDto contact, @SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) {
        deleteContact(contact);
    }

    /**
     * Follows the same loading, notify and reload pattern as setAsLogin, against the remove
     * endpoint.
     */
    private void deleteContact(ContactDto contact) {
        if (contact != null) {
            stateSwitcher.showLoading();
            getProfileHost().onItemRemoved(0);
            Application.getAppComponent().getProfileService()
                    .removeContact(contact)
                    .subscribe(new Action1<ApiResponse>() {
                        @Override
                        public void call(ApiResponse response) {
                            onDeleteSucceeded(response);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable error) {
                            onDeleteFailed(error);
                        }
                    });
        }
    }

    /**
     * Like onSetAsLoginSucceeded, the reload runs only while the view exists; otherwise only the
     * toast appears.
     */
    private void onDeleteSucceeded(@SuppressWarnings("unused") ApiResponse response) {
        SafeToast.showFragmentToastLong(this, R.string.done);
        if (hasView()) {
            loadProfile();
        }
    }

    /**
     * Mirrors onSetAsLoginFailed: back to content, item 0 re-added, error dialog shown.
     */
    private void onDeleteFailed(Throwable error) {
        if (hasView()) {
            stateSwitcher.showContent();
            getProfileHost().onItemAdded(0);
            showDialog(ApiClient.createErrorDialogIfActive(error, this));
        }
    }

    /**
     * Height comes from NetUtils.dpToPx(activity, 1), cast to int, so a fractional pixel result is
     * truncated.
     */
    private void addDivider(LinearLayout root) {
        View divider = new View(getActivity());
        divider.setBackgroundColor(getResources().getColor(R.color.bg_grey_light));
        root.addView(divider, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) NetUtils.dpToPx(getActivity(), 1)
                )
        );
    }

    /**
     * Shows the loading view before the request so a reload hides stale rows; the result is
     * delivered to showProfile or showLoadError.
     */
    private void loadProfile() {
        stateSwitcher.showLoading();
        getProfileHost().onItemRemoved(0);
        Application.getAppComponent().getProfileService()
                .fetchProfile().subscribe(new Action1<CustomerDto>() {
                    @Override
                    public void call(CustomerDto contacts) {
                        showProfile(contacts);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        showLoadError(error);
                    }
                });
    }

    /**
     * The result can arrive after the view is destroyed; then it is dropped and neither the stored
     * profile nor the parent is touched.
     */
    private void showProfile(final CustomerDto contacts) {
        View fragmentView = getView();
        if (fragmentView != null) {
            profile = contacts;
            renderProfile(fragmentView, profile);
            stateSwitcher.showContent();
            getProfileHost().onItemAdded(0);
        }
    }

    /**
     * Unlike the success path, the parent is told item 0 changed rather than added.
     */
    private void showLoadError(Throwable error) {
        if (getView() != null) {
            stateSwitcher.showError();
            getProfileHost().onItemChanged(0);
            errorLabel.setText(ApiClient.buildErrorMessage(error, this).getMessage());
        }
    }

    /**
     * Any result other than RESULT_OK is ignored, and so is any unlisted request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Each listed screen can change profile data, so the whole profile is fetched again.
            if (requestCode == RequestCodes.ADD_CONTACT
                    || requestCode == RequestCodes.EDIT_CONTACT
                    || requestCode == RequestCodes.EDIT_PROFILE
                    || requestCode == RequestCodes.CONFIRM_CONTACT
                    || requestCode == RequestCodes.SET_PASSCODE) {
                loadProfile();
            } else if (requestCode == 1401) {
                // A picked image is copied into a new file and opened for cropping
                Uri data1 = data.getData();
                // If no image file could be created, an error dialog is shown instead of opening
                // the crop screen.
                File outputFile = BitmapLoader.createImageFile();
                if (outputFile != null) {
                    photoUri = Uri.fromFile(outputFile);
                    Navigator.openCropPhoto(photoUri, data1, getActivity());
                } else {
                    showDialog(Dialogs.showFragmentError(this, getString(R.string.error)));
                }
            }
        }
    }

    /**
     * Package-private entry point that also backs the retry button; it always restarts the full
     * fetch.
     */
    void reloadProfile() {
        loadProfile();
    }
}
