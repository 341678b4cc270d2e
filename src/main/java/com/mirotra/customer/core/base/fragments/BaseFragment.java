/*
 * Base dialog fragment that inflates a layout chosen by arguments and keeps it across restarts. It
 * drives three Rx subjects through the lifecycle: visibility on resume and pause, one creation
 * signal after the view is ready, and destruction when the view goes. It also keeps two
 * subscription sets whose lifetimes match the resume and view phases. It tracks at most one
 * dialog, popup menu and hosted dialog fragment, each replacing the one before. It adds keyboard
 * helpers and view lookups meant for use inside onViewReady.
 */
package com.mirotra.customer.core.base.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mirotra.customer.core.auth.phone.PhoneNumberFormatWatcher;
import com.mirotra.customer.core.common.application.Application;

public abstract class BaseFragment extends DialogFragment {

    protected rx.subscriptions.CompositeSubscription viewSubscriptions;

    protected rx.subscriptions.CompositeSubscription resumeSubscriptions;

    protected rx.subjects.BehaviorSubject<Boolean> visibleSubject;
    protected rx.subjects.PublishSubject<Object> createSubject;
    protected rx.subjects.PublishSubject<Object> destroySubject;
    protected int layoutId;
    private PopupMenu popupMenu;
    private Dialog dialog;
    private boolean showMenu;
    private DialogHostFragment dialogFragment;
    // Only set while onViewReady runs
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // Each lookup falls back to the field's current value, so a layout id a subclass sets
        // before this runs survives missing keys; saved state is read second and overrides the
        // arguments.
        if (args != null) {
            layoutId = args.getInt("layoutIdArg", layoutId);
            showMenu = args.getBoolean("showMenuArg", showMenu);
        }

        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt("layoutIdArg", layoutId);
            showMenu = savedInstanceState.getBoolean("showMenuArg", showMenu);

        }

        // Must follow the argument and state reads, because showMenu is only final after both.
        setHasOptionsMenu(showMenu);

        initSubjects();
    }

    /**
     * Creates fresh subjects; visibleSubject starts at false, so a new subscriber sees hidden
     * until onResume emits true.
     */
    private void initSubjects() {
        visibleSubject = rx.subjects.BehaviorSubject.create(false);
        destroySubject = rx.subjects.PublishSubject.create();
        createSubject = rx.subjects.PublishSubject.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // layoutId must be a valid layout resource by now; it comes from onCreate or the subclass.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new set per resume, because unsubscribe() on pause ends it for good.
        resumeSubscriptions = new rx.subscriptions.CompositeSubscription();
        visibleSubject.onNext(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleSubject.onNext(false);
        // Ends every subscription added since onResume; setting the field to null means nothing
        // can be added to it between pause and the next resume.
        resumeSubscriptions.unsubscribe();
        resumeSubscriptions = null;
    }

    /**
     * Dismisses and forgets the tracked dialog, hosted dialog fragment and popup menu.
     */
    public void onResume2() {
        if (this.dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }

        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        // Subclasses bind views here through findViewById and bindClickListener, which read the
        // temporary view field. viewSubscriptions is not created until after this call, so
        // onViewReady cannot add to it.
        onViewReady(view);
        this.view = null;
        // Fires only after onViewReady returns, so listeners see a fully bound view.
        createSubject.onNext("1");

        viewSubscriptions = new rx.subscriptions.CompositeSubscription();
    }

    protected void onViewReady(View view) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("layoutIdArg", layoutId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // destroySubject emits once and completes, then initSubjects replaces it together with
        // visibleSubject and createSubject, so old subscribers get no further events and a
        // recreated view gets fresh subjects.
        destroySubject.onNext("1");
        destroySubject.onCompleted();
        // Completing visibleSubject here releases its subscribers; fresh subjects follow below.
        visibleSubject.onCompleted();
        initSubjects();

        viewSubscriptions.unsubscribe();
        viewSubscriptions = null;

        // Cancels queued requests that the application's request queue holds under this fragment.
        Application.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * Only tracks the dialog and does not show it; the caller shows it. Passing null just
     * dismisses and forgets the current one.
     */
    protected void showDialog(Dialog dialog) {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        this.dialog = dialog;
        if (this.dialog != null) {
            // The listener clears the field only when the dismissed dialog is the tracked one.
            // That way a dismiss callback from an earlier dialog cannot wipe out its replacement.
            this.dialog.setOnDismissListener(this::clearDialog);
        }
    }

    private void clearDialog(DialogInterface dialog) {
        if (this.dialog == dialog) {
            this.dialog = null;
        }
    }

    protected void showPopupMenu(PopupMenu popupMenu) {
        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu = null;
        }
        this.popupMenu = popupMenu;
        if (this.popupMenu != null) {
            this.popupMenu.setOnDismissListener(this::clearPopupMenu);

        }
    }

    private void clearPopupMenu(PopupMenu popupMenu) {
        this.popupMenu = null;
    }

    /**
     * Replaces the hosted fragment; its dismissal, reported through DialogHostFragment.onDismiss,
     * clears this field.
     */
    protected void showDialogFragment(DialogHostFragment dialogFragment) {
        if (this.dialogFragment != null) {
            this.dialogFragment.dismiss();
            this.dialogFragment = null;
        }
        this.dialogFragment = dialogFragment;
        if (this.dialogFragment != null) {
            this.dialogFragment.setDismissListener(this::clearDialogFragment);
        }
    }

    private void clearDialogFragment(DialogInterface dialog) {
        this.dialogFragment = null;
    }

    /**
     * Only hides the soft keyboard of the host activity; getActivity must not be null here.
     */
    public void showStoreInfo() {
        FragmentActivity activity = getActivity();
        hideKeyboardFromActivity(activity);
    }

    public static void hideKeyboardFromActivity(FragmentActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing is done; focus is
        // cleared before the keyboard is hidden.
        if (view != null) {
            view.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @NonNull
    protected PhoneNumberFormatWatcher showCurrentStore() {
        final String countryCode = Application.getAppComponent().getCacheRepository().getCountryCode();
        return new PhoneNumberFormatWatcher(countryCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards permission results to the hosted dialog fragment, which cannot receive them any
        // other way here.
        if (dialogFragment != null) {
            dialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
        }
    }

    protected void showKeyboardFor(EditText text) {
        focusAndShowKeyboard(text, getActivity());
    }

    public static void focusAndShowKeyboard(EditText text, Context ctx) {
        text.requestFocus();
        // The 200 ms delay lets the focus request take effect before the input method is asked to
        // show the keyboard.
        text.postDelayed(() -> showKeyboard(ctx, text), 200L);
    }

    private static void showKeyboard(Context context, EditText text) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text, 0);
    }

    protected <T extends View> T findViewById2(int id) {
        // Uses the view field, which is only non-null during onViewReady, so calling this
        // elsewhere throws.
        return view.findViewById(id);
    }

    protected <T extends View> T findViewById(int id) {
        return findViewById2(id);
    }

    protected void bindClickListener(int id, View.OnClickListener listener) {
        // Same rule as findViewById2: valid only inside onViewReady, and the id must exist in the
        // layout.
        View v = view.findViewById(id);
        v.setOnClickListener(listener);
    }

    public boolean hasView() {
        return getView() != null;
    }
}
