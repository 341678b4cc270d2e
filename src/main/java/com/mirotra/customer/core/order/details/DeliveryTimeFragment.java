/*
 * Lets the user pick a delivery date and time or choose ASAP, then writes the choice back into the
 * order. One Calendar holds the working date and time, and onViewCreated seeds it from the order
 * passed as JSON. The pickers change it through the listener classes, and the ASAP switch resets
 * it to now whenever the switch turns on. On confirm, submit turns a calendar already in the past
 * into a null deliveryTime and hands the order to the activity, which must implement
 * OrderComponent.
 */
package com.mirotra.customer.core.order.details;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.order.injection.OrderComponent;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.R;

import java.util.Calendar;
import java.util.Date;

public class DeliveryTimeFragment extends BaseFragment {
    TextView dateView;
    TextView timeView;
    SwitchCompat asapSwitch;
    /**
     * Working delivery date and time shown in dateView and timeView; it is replaced with a fresh
     * current calendar each time ASAP turns on.
     */
    private Calendar calendar;
    private OrderDto order;

    public static DeliveryTimeFragment newInstance(OrderDto order) {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.order_f_time);
        // The order travels as a Gson JSON string and onViewCreated decodes a new object from it,
        // so edits here do not reach the caller's instance.
        args.putString("order", GsonUtils.getGson().toJson(order));
        DeliveryTimeFragment fragment = new DeliveryTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the date, time, ASAP-row and confirm clicks; the switch's own change listener is set
     * later, in onViewCreated.
     */
    @Override
    protected void onViewReady(View fragmentView) {
        this.dateView = (TextView) findViewById(R.id.order_date);
        this.timeView = (TextView) findViewById(R.id.order_time);
        this.asapSwitch = (SwitchCompat) findViewById(R.id.order_asapSwitch);
        bindClickListener(R.id.order_date, DeliveryDateClickListener.create(this));
        bindClickListener(R.id.order_time, DeliveryTimeClickListener.create(this));
        bindClickListener(R.id.order_asapRow, AsapRowClickListener.create(this));
        bindClickListener(R.id.order_timeDone, TimeDoneClickListener.create(this));
    }

    final void onDateClick(View v) {
        showDatePicker();
    }

    final void onTimeClick(View v) {
        loadStores();
    }

    /**
     * Only flips the switch; any reset of the date and time comes from the switch's change
     * listener.
     */
    final void onAsapRowClick(View v) {
        this.asapSwitch.setChecked(!this.asapSwitch.isChecked());
    }

    final void onConfirmClick(View v) {
        submit();
    }

    /**
     * For example, at 10:00 with the order due at 12:00 today, the calendar takes 12:00 and ASAP
     * starts off; a null or 09:00 delivery time keeps the current time and ASAP on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.order.deliveryTime");
        getActivity().setTitle(R.string.delivery_time);
        Bundle args = getArguments();
        this.calendar = currentCalendar();
        boolean asap = true;
        if (args != null) {
            this.order = GsonUtils.getGson().fromJson(args.getString("order"), OrderDto.class);
            // Only a delivery time still in the future turns ASAP off
            if (this.order.deliveryTime == null || !this.order.deliveryTime.after(this.calendar.getTime())) {
                asap = true;
            } else {
                this.calendar.setTime(this.order.deliveryTime);
                asap = false;
            }
        }
        this.dateView.setText(FormatUtils.formatDate(this.calendar.getTime()));
        this.timeView.setText(FormatUtils.formatTime(this.calendar.getTime()));
        // The listener is registered before setChecked, so an initial state that differs from the
        // switch's current one passes through onAsapChanged.
        this.asapSwitch.setOnCheckedChangeListener(AsapCheckedChangeListener.create(this));
        this.asapSwitch.setChecked(asap);
    }

    private void onAsapChanged(CompoundButton buttonView, boolean isChecked) {
        resetDateTime(isChecked);
    }

    /**
     * Turning ASAP off leaves the calendar as it is, so the last chosen date and time stay; only
     * turning it on resets to now and refreshes both labels.
     */
    private void resetDateTime(boolean isAsap) {
        if (isAsap) {
            this.calendar = currentCalendar();
            this.dateView.setText(FormatUtils.formatDate(this.calendar.getTime()));
            this.timeView.setText(FormatUtils.formatTime(this.calendar.getTime()));
        }
    }

    /**
     * Opens a TimePickerDialog at the calendar's hour and minute, in 24-hour mode when the device
     * setting uses it; the result comes back through TimeSetListener to onTimeSet.
     */
    private void loadStores() {
        TimePickerDialog dialog = new TimePickerDialog(getContext(), TimeSetListener.create(this), this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(getContext()));
        showDialog(dialog);
        dialog.show();
    }

    /**
     * Only the hour and minute change, and the calendar's date stays. For example, today at 14:30,
     * choosing 14:10 turns ASAP on and leaves the calendar alone, while 15:00 turns ASAP off and
     * sets 15:00; on another day every time is accepted.
     */
    final void onTimeSet(TimePicker view, int hour, int minute) {
        Calendar now = currentCalendar();
        if (FormatUtils.isSameDay(this.calendar, now)) {
            // A time already past today falls back to ASAP
            if (hour < now.get(Calendar.HOUR_OF_DAY) || (hour == now.get(Calendar.HOUR_OF_DAY) && minute < now.get(Calendar.MINUTE))) {
                this.asapSwitch.setChecked(true);
                return;
            }
            this.asapSwitch.setChecked(false);
            this.calendar.set(Calendar.HOUR_OF_DAY, hour);
            this.calendar.set(Calendar.MINUTE, minute);
            this.timeView.setText(FormatUtils.formatTime(this.calendar.getTime()));
            return;
        }
        this.asapSwitch.setChecked(false);
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);
        this.timeView.setText(FormatUtils.formatTime(this.calendar.getTime()));
    }

    private void showDatePicker() {
        // Earliest selectable date is the start of today
        Calendar currentDate = currentCalendar();
        currentDate.set(Calendar.HOUR_OF_DAY, currentDate.getMinimum(Calendar.HOUR_OF_DAY));
        currentDate.set(Calendar.MINUTE, currentDate.getMinimum(Calendar.MINUTE));
        currentDate.set(Calendar.SECOND, currentDate.getMinimum(Calendar.SECOND));
        // The picker opens on the calendar's date and has no upper bound because endDate is null;
        // the chosen date returns through DateSetListener.
        openDatePicker(this.calendar.getTime(), currentDate.getTime(), null, DateSetListener.create(this));
    }

    /**
     * The year, month and day are replaced while the hour and minute stay. For example, at 14:00
     * with the calendar at 18:00, choosing today gives 18:00 today and turns ASAP off. With the
     * calendar at 09:00, the same choice is before now, so ASAP is switched on and this method
     * skips updating dateView.
     */
    private void onDateSet(DatePicker view, int year, int month, int day) {
        this.calendar.set(year, month, day);
        Calendar now = currentCalendar();
        if (this.calendar.before(now)) {
            this.asapSwitch.setChecked(true);
            return;
        }
        this.asapSwitch.setChecked(false);
        this.dateView.setText(FormatUtils.formatDate(this.calendar.getTime()));
    }

    /**
     * Sets the calendar to date first so the dialog opens on that day; startDate and endDate are
     * optional bounds in milliseconds and are skipped when null.
     */
    private void openDatePicker(Date date, Date startDate, Date endDate, DatePickerDialog.OnDateSetListener listener) {
        this.calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog(NetUtils.wrapWithSafeResources(getContext()), listener, this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH));
        if (startDate != null) {
            dialog.getDatePicker().setMinDate(startDate.getTime());
        }
        if (endDate != null) {
            dialog.getDatePicker().setMaxDate(endDate.getTime());
        }
        showDialog(dialog);
        dialog.show();
    }

    /**
     * A calendar earlier than now at confirm time stores null. For example, ASAP set the calendar
     * at 13:00:00 and confirming at 13:00:20 gives null, while a future pick stores its exact
     * time.
     */
    private void submit() {
        Calendar now = currentCalendar();
        if (this.calendar.before(now)) {
            this.order.deliveryTime = null;
        } else {
            this.order.deliveryTime = this.calendar.getTime();
        }
        ((OrderComponent) getActivity()).getOrder().showOrder(this.order);
    }

    /**
     * Every "now" in this class comes from the app component's order factory, so one source
     * supplies the current time for all comparisons.
     */
    private Calendar currentCalendar() {
        return Application.getAppComponent().getOrderFactory().currentCalendar();
    }

    // Lets the listener classes reach the private handlers
    static void dispatchAsapChanged(DeliveryTimeFragment fragment, CompoundButton buttonView, boolean isChecked) {
        fragment.onAsapChanged(buttonView, isChecked);
    }

    static void dispatchDateSet(DeliveryTimeFragment fragment, DatePicker view, int year, int month, int day) {
        fragment.onDateSet(view, year, month, day);
    }
}
