/*
 * Edits a single profile entry. If the host intent carries "extra_profile_info" JSON, that entry's
 * type is fixed, its value field is filled and the save sends an update. Otherwise the user first
 * picks a type from a popup menu, which enables the toolbar submit button and creates a fresh
 * value field. A ProfileValueHolder validates and submits the value, and four small action classes
 * route success or error back here. A loading controller switches between loading and content
 * during a request, and on success the host reports RESULT_OK and closes.
 */
package com.mirotra.customer.core.profile.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.profile.activities.AddInfoActivity;
import com.mirotra.customer.core.profile.storage.ProfileCredentials;
import com.mirotra.customer.core.profile.view.ProfileFieldType;
import com.mirotra.customer.core.profile.view.ProfileValueHolder;
import com.mirotra.customer.core.R;

public class ProfileInfoFragment extends BaseFragment {
    /**
     * Replaced each time showValueField inflates a new field. It is null until a type is chosen,
     * and while it is null submitInfo and updateInfo do nothing.
     */
    public ProfileValueHolder fieldHolder;
    private TextView infoTypeView;
    private ViewGroup valueContainer;
    private LoadingStateController loadingController;
    private ProfileCredentials existingInfo;
    private PopupMenu typePopupMenu;
    /**
     * Set once in onCreate from the intent extra. onViewCreated uses it to choose between the
     * update path and the new-entry path.
     */
    private boolean hasExistingInfo;

    public static ProfileInfoFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_add_info);
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasExistingInfo = getActivity().getIntent().getStringExtra("extra_profile_info") != null;
    }

    @Override
    public void onPause() {
        super.onPause();
        showStoreInfo();
    }

    private void submitInfo() {
        // If validation fails, the content stays visible and no request is sent.
        if (fieldHolder != null && fieldHolder.validate()) {
            loadingController.showLoading();
            fieldHolder.submit()
                    .subscribe(SubmitSuccessAction.create(this), SubmitErrorAction.create(this));
        }
    }

    void onInfoSaved(Object resp) {
        // Restores the content view before the host activity sets RESULT_OK and finishes.
        loadingController.showContent();
        showStoreInfo();
        ((AddInfoActivity) getActivity()).fetchGpsLocation();
    }

    void showSubmitError(Throwable e) {
        loadingController.showContent();
        // Volley errors get the Volley-specific dialog; any other error goes through
        // createErrorDialogIfActive.
        if (e instanceof VolleyError) {
            showDialog(ApiClient.createErrorDialog((VolleyError) e, this));
        } else {
            showDialog(ApiClient.createErrorDialogIfActive(e, this));
        }
    }

    private void updateInfo(ProfileCredentials credentials) {
        // Works like submitInfo but hands the parsed existing entry to submitWith.
        if (fieldHolder != null && fieldHolder.validate()) {
            loadingController.showLoading();
            fieldHolder.submitWith(credentials)
                    .subscribe(UpdateSuccessAction.create(this), UpdateErrorAction.create(this));
        }
    }

    void onInfoUpdated(Object resp) {
        loadingController.showContent();
        showStoreInfo();
        ((AddInfoActivity) getActivity()).fetchGpsLocation();
    }

    void showUpdateError(Throwable e) {
        loadingController.showContent();
        if (e instanceof VolleyError) {
            showDialog(ApiClient.createErrorDialog((VolleyError) e, this));
        } else {
            showDialog(ApiClient.createErrorDialogIfActive(e, this));
        }
    }

    @Override
    protected void onViewReady(View rootView) {
        infoTypeView = (TextView) findViewById2(R.id.infoType);
        valueContainer = (ViewGroup) findViewById2(R.id.valueContainer);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.profile.personInfo.name.edit");

        // Inflated with a null parent and added to the host toolbar; after this method it is
        // reachable only through the listeners set on it.
        ImageView submitButton = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_ui_submit_button, null);
        ((AddInfoActivity) getActivity()).addToolbarButton(submitButton);

        // The loading, content and error views come from this fragment's layout; the request
        // handlers switch between loading and content.
        loadingController = new LoadingStateController.LoadingStateBuilder()
                .loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out)
                .build();

        if (hasExistingInfo) {
            Intent intent = getActivity().getIntent();
            String existingInfoJson = intent.getStringExtra("extra_profile_info");
            // Malformed JSON abandons the screen: the raw text and the exception are logged, the
            // main screen opens and setup stops.
            try {
                existingInfo = GsonUtils.getGson().fromJson(existingInfoJson, ProfileCredentials.class);
            } catch (JsonSyntaxException e) {
                Logger.logDebug(existingInfoJson);
                Logger.logException(e);
                Navigator.openMain(getContext());
                return;
            }
            // A user-name entry hides the type label and other types show their name. The
            // drawables are cleared because no type menu is attached on this path.
            if (existingInfo.infoType.equals(ProfileFieldType.USER_NAME)) {
                infoTypeView.setVisibility(View.GONE);
            } else {
                infoTypeView.setText(existingInfo.infoType.nameRes);
            }
            infoTypeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            showValueField(existingInfo.infoType);
            // bind must come after showValueField, which creates the holder it fills.
            fieldHolder.bind(existingInfo);
            submitButton.setOnClickListener(ExistingInfoClickListener.create(this));
        } else {
            // New entries start with a dimmed button that has no listener until onMenuItemSelected
            // enables it.
            disableButton(submitButton);
            typePopupMenu = new PopupMenu(getActivity(), infoTypeView, Gravity.RIGHT);
            // USER_NAME is left out of the menu, so a user-name entry cannot be added here, only
            // edited.
            for (ProfileFieldType type : ProfileFieldType.values()) {
                if (!type.equals(ProfileFieldType.USER_NAME)) {
                    typePopupMenu.getMenu().add(type.nameRes)
                            .setOnMenuItemClickListener(AvatarMenuItemClick.create(this, submitButton, type));
                }
            }
            infoTypeView.setOnClickListener(AvatarEditClick.create(this));
        }
    }

    final void saveExistingInfo(View v) {
        updateInfo(existingInfo);
    }

    /**
     * Returns true to mark the menu click as handled. Picking another type later discards the
     * previous field and whatever was typed in it.
     */
    final boolean onMenuItemSelected(ImageView button, ProfileFieldType type, MenuItem item) {
        resetButtonEnabled(button);
        infoTypeView.setText(type.nameRes);
        showValueField(type);
        return true;
    }

    final void showTypeMenu(View v) {
        showPopupMenu(typePopupMenu);
        typePopupMenu.show();
    }

    private void resetButtonEnabled(ImageView button) {
        button.getDrawable().mutate().setAlpha(0xff);
        button.invalidate();
        button.setOnClickListener(AvatarEditClickProxy.create(this));
    }

    void submitNewInfo(View view) {
        submitInfo();
    }

    private void disableButton(ImageView button) {
        // Only dims the button to 70 of 255 and sets no listener; the freshly inflated button has
        // none yet.
        button.getDrawable().mutate().setAlpha(70);
        button.invalidate();
    }

    private void showValueField(ProfileFieldType type) {
        // The old field is removed first, so only one value field and one holder exist at a time.
        valueContainer.removeAllViews();
        View valueField = LayoutInflater.from(getContext()).inflate(type.layoutRes, null);
        fieldHolder = type.getValueHolder(valueField);
        valueContainer.addView(valueField);
    }
}
