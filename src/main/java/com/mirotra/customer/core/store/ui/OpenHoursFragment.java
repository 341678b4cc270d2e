/*
 * Shows a store's weekly opening hours. Data comes from the store stream of the parent
 * StoreParentFragment. When the stream emits, bindOpenHours writes the open-status text and
 * appends one row per weekday, starting at the locale's first day of the week. It also adds a hint
 * when the device's raw UTC offset differs from the store's. The loading controller is built
 * before the subscription starts, so both the success path (showContent) and the failure path
 * (showError, which fills the error label) can switch views.
 */
package com.mirotra.customer.core.store.ui;

import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.store.order.StoreParentFragment;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OpenHoursFragment extends BaseFragment {
    private TextView openLabel;
    private LoadingStateController loadingHelper;
    private TextView errorLabel;

    public static OpenHoursFragment newInstance() {
        Bundle argumentsBundle = new Bundle();
        argumentsBundle.putInt("layoutIdArg", R.layout.restaurants_f_open_hours);

        OpenHoursFragment fragment = new OpenHoursFragment();
        fragment.setArguments(argumentsBundle);

        return fragment;
    }

    @Override
    protected void onViewReady(View v) {
        openLabel = (TextView) findViewById(R.id.openLabel);
        errorLabel = (TextView) findViewById(R.id.error_label);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Switches between the loading, content, error and empty views with fade animations. It
        // must exist before the subscription below, because both callbacks use it.
        loadingHelper = new LoadingStateController.LoadingStateBuilder().loadingView(view.findViewById(R.id.loading_ui))
                .contentView(view.findViewById(R.id.content_ui))
                .errorView(view.findViewById(R.id.error_ui))
                .emptyView(view.findViewById(R.id.empty_ui))
                .inAnimation(R.anim.new_fade_in)
                .outAnimation(R.anim.new_fade_out).build();

        // The subscription is kept in viewSubscriptions. Results are observed on the main thread
        // because bindOpenHours inflates and adds views.
        viewSubscriptions.add(
                getStoreParent().observeStore()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(store -> onOpenHoursLoaded(view, store), this::showError)
        );
    }

    void onOpenHoursLoaded(View view, Store store) {
        bindOpenHours(view, store);
    }

    private void showError(Throwable throwable) {
        throwable.printStackTrace();
        errorLabel.setText(ApiClient.buildErrorMessage(throwable, this).getMessage());
        loadingHelper.showError();
    }

    private void bindOpenHours(View view, Store store) {
        openLabel.setText(store.getOpenStatusText(getContext()));

        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content_ui);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // getShortWeekdays returns eight entries. Index 0 is empty and indices 1 to 7 match
        // Calendar.SUNDAY to Calendar.SATURDAY, so size() is 8 and a Calendar day constant indexes
        // the header directly.
        List<String> weekHeaders = Arrays.asList(new DateFormatSymbols().getShortWeekdays());

        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        // The grouped hours are looked up in addDayRow by the same Calendar day constant used for
        // the header.
        SparseArrayCompat<List<String>> openHoursMap = FormatUtils.groupOpeningHours(store.openHours);

        // first part of week (from first day to the last)
        for (int i = firstDayOfWeek; i < weekHeaders.size(); ++i) {
            addDayRow(openHoursMap, store, contentLayout, layoutInflater, weekHeaders, today, i);
        }

        // second part of week (from Sunday up to the first day of week)
        for (int i = 1; i < firstDayOfWeek; ++i) {
            // With firstDayOfWeek = 2 (Monday), the first loop emits days 2 to 7 (Monday to
            // Saturday) and this loop emits day 1 (Sunday), giving seven rows in locale order.
            // With Sunday first, this loop does not run.
            addDayRow(openHoursMap, store, contentLayout, layoutInflater, weekHeaders, today, i);
        }

        // Only raw offsets are compared, so daylight saving is ignored. The store's zone is turned
        // into an id by formatUtcOffset, and TimeZone.getTimeZone falls back to GMT for an id it
        // cannot parse.
        if (TimeZone.getDefault().getRawOffset()
                != TimeZone.getTimeZone(FormatUtils.formatUtcOffset(store.timeZone)).getRawOffset()) {
            TextView timezoneHintLabel = new TextView(getContext());
            timezoneHintLabel.setTextAppearance(getContext(), R.style.TextAppearance_Default_Light_XXSmall);
            timezoneHintLabel.setText(R.string.timezone_not_same_hint);
            timezoneHintLabel.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.padding_small), 0, 0);
            contentLayout.addView(timezoneHintLabel);
        }

        // The content view is revealed only after every row and the optional hint have been added.
        loadingHelper.showContent();
    }

    private void addDayRow(SparseArrayCompat<List<String>> openHoursMap, Store store, LinearLayout contentLayout, LayoutInflater layoutInflater, List<String> weekHeaders, int today, int i) {
        String storeHourDayName = weekHeaders.get(i).toUpperCase();
        // The row is inflated with attachToRoot false so it gets contentLayout's layout params,
        // and it is added explicitly at the end of the method.
        View openHoursRow = layoutInflater.inflate(R.layout.restaurants_li_open_hours, contentLayout, false);
        TextView dayOfWeek = (TextView) openHoursRow.findViewById(R.id.workGraphicItemDay);

        // The marker appears only on the row whose day equals today's Calendar day. Its icon
        // reflects store.isOpenNow(), not the hours listed in that row.
        if (i == today) {
            TextView todayMarker = (TextView) openHoursRow.findViewById(R.id.todayMarker);
            todayMarker.setVisibility(View.VISIBLE);
            todayMarker.setCompoundDrawablesWithIntrinsicBounds(store.isOpenNow() ? R.drawable.ic_opened : R.drawable.ic_closed, 0, 0, 0);
        }

        dayOfWeek.setText(storeHourDayName);

        LinearLayout openHoursLayout = (LinearLayout) openHoursRow.findViewById(R.id.workGraphicItemTimetable);

        // A missing or empty list yields a single "day off" entry. Otherwise there is one
        // timetable item per string, in list order.
        if (!(openHoursMap.get(i) == null || openHoursMap.get(i).isEmpty())) {
            List<String> openingHours = openHoursMap.get(i);
            for (String openHours : openingHours) {
                TextView dayItem = (TextView) layoutInflater.inflate(R.layout.store_li_timetable, openHoursLayout, false);
                dayItem.setText(openHours);
                openHoursLayout.addView(dayItem);
            }
        } else {
            TextView dayItem = (TextView) layoutInflater.inflate(R.layout.store_li_timetable, openHoursLayout, false);
            dayItem.setText(R.string.day_off);
            openHoursLayout.addView(dayItem);
        }

        contentLayout.addView(openHoursRow);
    }

    /**
     * The parent fragment must be a StoreParentFragment, otherwise this cast throws
     * ClassCastException.
     */
    private StoreParentFragment getStoreParent() {
        return (StoreParentFragment) getParentFragment();
    }
}
