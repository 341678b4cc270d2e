/*
 * Shows and edits app-lock settings: a lock switch, a change-passcode row, and an auto-lock
 * interval row whose popup menu lists every LockInterval. The switch starts checked when
 * AppLockManager holds a non-empty passcode hash. Each later change goes to the host activity and
 * re-runs updateAutolockRows, which enables or disables the dependent rows and rebuilds or drops
 * the menu. Interval choices are written straight into AppLockManager and saved. The host must be
 * a PasscodeActivty, because getPasscodeActivity casts to it.
 */
package com.mirotra.customer.core.profile.screens;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.format.AppLockManager;
import com.mirotra.customer.core.common.format.AppLockManager.LockInterval;
import com.mirotra.customer.core.profile.activities.PasscodeActivty;
import com.mirotra.customer.core.R;

public class PasscodeSettingsFragment extends BaseFragment {

    public static PasscodeSettingsFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.passcode_f_configure);

        PasscodeSettingsFragment fragment = new PasscodeSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SwitchCompat lockSwitch;

    private View changeRow;

    private View autolockRow;

    private View autolockText;

    private TextView autolockValue;

    private PopupMenu autolockMenu;

    @Override
    protected void onViewReady(final View root) {
        lockSwitch = (SwitchCompat) findViewById(R.id.passcode_lockSwitch);

        changeRow = findViewById(R.id.passcode_changeRow);
        autolockRow = findViewById(R.id.passcode_autolockRow);
        autolockText = findViewById(R.id.passcode_autolockText);

        autolockValue = (TextView) findViewById(R.id.passcode_autolockValue);

        // A tap on the lock row flips the switch through toggleLock, so the row and the switch
        // share one change path.
        bindClickListener(R.id.passcode_lockRow, ProfileSwitchClickListener.create(this));
        bindClickListener(R.id.passcode_changeRow, ProfileViewClickListener.create(this));
    }

    /* package */ final void toggleLock(final View view) {
        lockSwitch.setChecked(!lockSwitch.isChecked());
    }

    /* package */ final void onChangeRowClick(final View view) {
        openChangePasscode();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        getPasscodeActivity().hasView();

        super.onViewCreated(view, savedInstanceState);
        showStoreInfo();

        // Stops the switch from saving its view state, so a restore cannot reapply a stale checked
        // value. The value is recomputed from the stored hash every time the view is created.
        lockSwitch.setSaveEnabled(false);

        boolean isLockEnabled = AppLockManager.passcodeHash.length() > 0;
        lockSwitch.setChecked(isLockEnabled);

        updateAutolockRows(isLockEnabled);

        // The listener is attached after setChecked, so setting the initial state does not call
        // setPasscodeEnabled on the activity.
        lockSwitch.setOnCheckedChangeListener(ProfileCheckedChangeListener.create(this));
    }

    /* package */ final void onLockToggled(final CompoundButton button, final boolean isChecked) {
        setLockEnabled(isChecked);
    }

    private void setLockEnabled(final boolean isLockEnabled) {
        getPasscodeActivity().setPasscodeEnabled(isLockEnabled);
        updateAutolockRows(isLockEnabled);
    }

    private void updateAutolockRows(final boolean isLockEnabled) {
        changeRow.setEnabled(isLockEnabled);
        autolockRow.setEnabled(isLockEnabled);
        autolockText.setEnabled(isLockEnabled);

        if (isLockEnabled) {
            TextView title;
            // Looks up the LockInterval whose millisecond value equals the stored auto-lock
            // interval.
            LockInterval currentInterval = LockInterval.getByMsInterval(AppLockManager.autoLockInterval);

            if (currentInterval != null) {
                title = autolockValue;
                title.setText(currentInterval.labelRes);
            } else {
                title = autolockValue;
                // A stored value that matches no LockInterval is replaced by FIFTEEN_MINUTES and
                // persisted, so the label and the stored value agree.
                title.setText(LockInterval.FIFTEEN_MINUTES.labelRes);

                AppLockManager.autoLockInterval = LockInterval.FIFTEEN_MINUTES.msValue;
                AppLockManager.save();
            }

            autolockRow.setOnClickListener(ProfileTapListener.create(this));
            // The menu is anchored to the value label and aligned right. It is rebuilt each time
            // the lock is enabled, with one item per LockInterval in declaration order.
            autolockMenu = new PopupMenu(getActivity(), title, Gravity.RIGHT);

            for (final LockInterval interval : LockInterval.values()) {
                autolockMenu
                        .getMenu().add(interval.labelRes)
                        .setOnMenuItemClickListener(ProfileMenuItemListener.create(this, interval));
            }

        } else {
            // With the menu dropped and the click listener removed, a disabled auto-lock row
            // cannot open the interval menu.
            autolockMenu = null;
            autolockValue.setText("");
            autolockRow.setOnClickListener(null);
        }
    }

    /* package */ final void showAutolockMenu(final View view) {
        showPopupMenu(autolockMenu);
        autolockMenu.show();
    }

    /* package */ final boolean onAutolockSelected(final LockInterval interval, final MenuItem menuItem) {
        // Shows the chosen label, stores the interval in milliseconds and saves it. Returning true
        // marks the menu click as handled.
        autolockValue.setText(interval.labelRes);

        AppLockManager.autoLockInterval = interval.msValue;
        AppLockManager.save();

        return true;
    }

    private void openChangePasscode() {
        getPasscodeActivity().fetchGpsLocation();
    }

    private PasscodeActivty getPasscodeActivity() {
        return (PasscodeActivty) getActivity();
    }
}
