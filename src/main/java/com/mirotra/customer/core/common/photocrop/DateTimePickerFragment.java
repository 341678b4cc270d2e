/*
 * Lets the user pick an order date and time, or choose ASAP, and passes the result to the hosting
 * activity. The start time arrives in the arguments as a Gson-encoded Date. The working value is
 * one shared Calendar, selectedTime, which the date dialog, the time dialog, the ASAP switch and
 * confirm all read and rewrite. Turning ASAP on resets selectedTime to the current time, and
 * picking a moment in the past turns ASAP on instead of storing it. On confirm, a time that is not
 * before now is returned; otherwise null is returned.
 */
package com.mirotra.customer.core.common.photocrop;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.network.json.GsonUtils;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.R;

import java.util.Calendar;
import java.util.Date;

public class DateTimePickerFragment extends BaseFragment {
    TextView dateView;
    TextView timeView;
    SwitchCompat asapSwitch;
    private Calendar selectedTime;
    private Toolbar toolbar;

    /**
     * The date is encoded with the shared Gson so that onViewCreated can decode it with the same
     * instance. shipType becomes the toolbar title, and a default string is used when it is empty.
     */
    public static DateTimePickerFragment newInstance(Date date, String shipType) {
        Bundle extras = new Bundle();
        extras.putInt("layoutIdArg", R.layout.common_f_time);
        extras.putString("date", GsonUtils.getGson().toJson(date));
        extras.putString("title", shipType);

        DateTimePickerFragment f = new DateTimePickerFragment();
        f.setArguments(extras);
        return f;
    }

    @Override
    protected void onViewReady(View rootView) {
        dateView = findViewById(R.id.order_date);
        timeView = findViewById(R.id.order_time);
        asapSwitch = findViewById(R.id.order_asapSwitch);
        toolbar = findViewById(R.id.app_toolbar);
        // The time row opens the time dialog through loadStores. The done button leads to confirm.
        bindClickListener(R.id.order_date, v -> onDateClick(v));
        bindClickListener(R.id.order_time, v -> onTimeClick(v));
        bindClickListener(R.id.order_asapRow, v -> onAsapRowClick(v));
        bindClickListener(R.id.order_timeDone, v -> onTimeDoneClick(v));
    }

    final void onDateClick(View v) {
        showDatePicker();
    }

    final void onTimeClick(View v) {
        loadStores();
    }

    final void onAsapRowClick(View v) {
        // Toggling the switch fires onAsapChecked, so checking it here also resets the time to
        // now.
        asapSwitch.setChecked(!asapSwitch.isChecked());
    }

    final void onTimeDoneClick(View v) {
        confirm();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();

        // selectedTime starts at the current time and is kept there unless a later default date is
        // supplied.
        selectedTime = createCalendar();

        boolean asapVisible = true;

        if (extras != null) {
            String gsonStr = extras.getString("date");
            // Gson returns null for a missing string, so a missing date leaves defaultDate null.
            Date defaultDate = GsonUtils.getGson().fromJson(gsonStr, Date.class);

            String title = extras.getString("title");

            if (!TextUtils.isEmpty(title))
                toolbar.setTitle(title);
            else
                toolbar.setTitle(R.string.edit_time_default_title);

            // Only a future default replaces now. For example, a default one hour ahead is stored
            // and the switch starts off. A past or missing default keeps now and the switch starts
            // on.
            if (defaultDate != null && defaultDate.after(selectedTime.getTime())) {
                selectedTime.setTime(defaultDate);
                asapVisible = false;
            }
        }

        toolbar.setNavigationIcon(R.drawable.ic_clear_black_24dp);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v));

        dateView.setText(FormatUtils.formatDotDate(selectedTime.getTime()));
        timeView.setText(FormatUtils.formatTimeOfDay(selectedTime.getTime()));

        // The listener is attached before setChecked, so an initial true value runs
        // refreshDateTime and resets selectedTime to a new current time.
        asapSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAsapChecked(buttonView, isChecked));
        asapSwitch.setChecked(asapVisible);
    }

    final void onBackClick(View v) {
        getActivity().onBackPressed();
    }

    private void onAsapChecked(CompoundButton buttonView, boolean isChecked) {
        refreshDateTime(isChecked);
    }

    private void refreshDateTime(boolean isChecked) {
        // Unchecking leaves selectedTime and both labels as they were.
        if (isChecked) {
            selectedTime = createCalendar();
            dateView.setText(FormatUtils.formatDotDate(selectedTime.getTime()));
            timeView.setText(FormatUtils.formatTimeOfDay(selectedTime.getTime()));
        }
    }

    private void loadStores() {
        // The dialog is seeded from selectedTime and follows the device's 24-hour setting.
        TimePickerDialog tpd = new TimePickerDialog(getContext(),
                (v, hour, minute) -> onTimeSet(v, hour, minute),
                selectedTime.get(Calendar.HOUR_OF_DAY),
                selectedTime.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getContext()));

        showDialog(tpd);

        tpd.show();
    }

    /**
     * With now at 14:30 on the same day, choosing 14:10 turns ASAP on and leaves selectedTime
     * untouched, while choosing 14:45 stores the new time. On any other day, every chosen time is
     * stored.
     */
    final void onTimeSet(TimePicker v, int hour, int min) {
        Calendar nowCalend = createCalendar();

        // A time earlier than now on the current day falls back to ASAP
        if (FormatUtils.isSameDay(selectedTime, nowCalend)) {
            if (hour < nowCalend.get(Calendar.HOUR_OF_DAY) || (hour == nowCalend.get(Calendar.HOUR_OF_DAY) && min < nowCalend.get(Calendar.MINUTE))) {
                asapSwitch.setChecked(true);
            } else {
                // Unchecking first is harmless because refreshDateTime does nothing for false.
                asapSwitch.setChecked(false);

                selectedTime.set(Calendar.HOUR_OF_DAY, hour);
                selectedTime.set(Calendar.MINUTE, min);

                timeView.setText(FormatUtils.formatTimeOfDay(selectedTime.getTime()));
            }
        } else {
            asapSwitch.setChecked(false);

            selectedTime.set(Calendar.HOUR_OF_DAY, hour);
            selectedTime.set(Calendar.MINUTE, min);

            timeView.setText(FormatUtils.formatTimeOfDay(selectedTime.getTime()));
        }
    }

    private void showDatePicker() {
        Calendar nowCalend = createCalendar();
        // Midnight today becomes the minimum date, so today stays selectable while earlier days
        // are disabled.
        nowCalend.set(Calendar.HOUR_OF_DAY, nowCalend.getMinimum(Calendar.HOUR_OF_DAY));
        nowCalend.set(Calendar.MINUTE, nowCalend.getMinimum(Calendar.MINUTE));
        nowCalend.set(Calendar.SECOND, nowCalend.getMinimum(Calendar.SECOND));

        showDateDialog(selectedTime.getTime(), nowCalend.getTime(), null,
                (view, year, month, dayOfMonth) -> {
                    onDateSet(view, year, month, dayOfMonth);

                });
    }

    /**
     * set(year, month, day) keeps the stored hour and minute. For example, with now 14:30 and a
     * stored time of 09:00, picking today gives 09:00 today, which is before now, so ASAP turns on
     * and the date label is not rewritten.
     */
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        selectedTime.set(year, month, dayOfMonth);

        Calendar nowCal = createCalendar();
        if (selectedTime.before(nowCal)) {
            asapSwitch.setChecked(true);
        } else {
            asapSwitch.setChecked(false);

            dateView.setText(FormatUtils.formatDotDate(selectedTime.getTime()));

        }
    }

    private void showDateDialog(Date defaultDate, Date minDate, Date maxDate, DatePickerDialog.OnDateSetListener onDateSetListener) {
        // selectedTime is overwritten with defaultDate before the dialog reads its zero-based
        // month, which DatePickerDialog expects.
        selectedTime.setTime(defaultDate);
        DatePickerDialog dpd = new DatePickerDialog(NetUtils.wrapWithSafeResources(getContext()),
                onDateSetListener,
                selectedTime.get(Calendar.YEAR),
                selectedTime.get(Calendar.MONTH),
                selectedTime.get(Calendar.DAY_OF_MONTH));

        // A null bound leaves that side of the range open; here maxDate is always null, so future
        // dates stay open.
        if (minDate != null)
            dpd.getDatePicker().setMinDate(minDate.getTime());
        if (maxDate != null)
            dpd.getDatePicker().setMaxDate(maxDate.getTime());

        showDialog(dpd);

        dpd.show();
    }

    private void confirm() {
        Calendar nowCal = createCalendar();

        Date returnDate = null;

        // A time equal to now still counts as valid. Anything earlier yields null.
        if (!selectedTime.before(nowCal))
            returnDate = selectedTime.getTime();

        ((DateTimeCallback) getActivity()).onDateTimeSelected(returnDate);
    }

    /**
     * Every use of "now" in this class comes from this order-factory call.
     */
    private Calendar createCalendar() {
        return Application.getAppComponent().getOrderFactory().currentCalendar();
    }

    public interface DateTimeCallback {
        void onDateTimeSelected(Date selectedDate);
    }
}
