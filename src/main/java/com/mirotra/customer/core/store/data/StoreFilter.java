/*
 * Holds the criteria for a store search: a reference location, a distance in metres,
 * selector-keyed string conditions and a single sort. When conditions are added through addFilter,
 * there is at most one per selector, because any entry whose selector matches ignoring case is
 * dropped before the new one is appended. The open-now flag is backed by an opening-time condition
 * stamped with the current date, and getFilters refreshes that stamp on each call. equals and
 * hashCode compare location, distance, conditions and sorts, but not the flag.
 */
package com.mirotra.customer.core.store.data;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.store.fetch.model.Condition;
import com.mirotra.customer.core.store.fetch.model.Sort;
import com.mirotra.customer.core.store.fetch.model.StringCondition;
import com.mirotra.customer.core.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class StoreFilter
{
    /**
     * Read once, when the class is initialised, from the cache repository's getMinOrderAmount, so
     * the application component must be ready before StoreFilter is first used. It is treated as
     * metres and divided by 1000 for kilometres.
     */
    private static final double defaultDistance = Application.getAppComponent().getCacheRepository().getMinOrderAmount();

    private PosLocation store;
    private double distance = defaultDistance;

    private List<StringCondition> filters = new ArrayList<>();
    private List<Sort> sorts = new ArrayList<>();

    private boolean openNow;

    public PosLocation getStore() {
        return store;
    }

    public void setStore(PosLocation store) {
        this.store = store;
    }

    public double getDistance()
    {
        return distance;
    }

    public double getDistanceKm() {
        return distance / 1000.0;
    }

    public double getDefaultDistanceKm() {
        return defaultDistance / 1000.0;
    }

    public double getMaxDistanceKm() {
        return 250.0;
    }

    /**
     * Values above 250,000 metres are replaced by 10,000,000 rather than clamped to the maximum.
     * For example, setDistanceKm(300) passes 300,000, which exceeds the limit, so getDistanceKm
     * then returns 10,000 instead of 250.
     */
    public void setDistance(double distance)
    {
        if (distance > 250 * 1000) {
            this.distance = 10_000 * 1000;
        } else {
            this.distance = distance;
        }
    }

    public void setDistanceKm(double distance) {
        setDistance(1000 * distance);
    }

    public void setOpenNow(boolean openNow) {
        this.openNow = openNow;
        // Both branches go through the filter list so the flag and the opening-time condition stay
        // in step. Turning the flag off removes every condition whose selector is OpeningDate in
        // any letter case.
        if (openNow) {
            addFilter(new StringCondition(new Date(), FilterSelector.OPENING_TIME.selectorValue, Condition.ConditionOperator.EQUALS, Condition.ConditionRelation.AND));
        } else {
            removeFilter(FilterSelector.OPENING_TIME.selectorValue);
        }
    }

    public boolean isOpenNow() {
        return openNow;
    }

    /**
     * While open-now is set, each call swaps the opening-time condition for one stamped with the
     * current time, so repeated calls never leave more than one. The returned list is the live
     * internal list.
     */
    public List<StringCondition> getFilters()
    {
        if (openNow) {
            addOpeningTimeFilter();
        }
        return filters;
    }

    private void addOpeningTimeFilter() {
        addFilter(new StringCondition(new Date(), FilterSelector.OPENING_TIME.selectorValue, Condition.ConditionOperator.EQUALS, Condition.ConditionRelation.AND));
    }

    @Nullable
    public Condition findFilter(FilterSelector selector)
    {
        Condition result = null;
        for (Condition c : filters) {
            if (c.selector.equals(selector.selectorValue)) {
                result = c;
                break;
            }
        }
        return result;
    }

    public Condition findFilterByName(String name)
    {
        Condition result = null;
        for (Condition c : filters) {
            if (c.selector.equals(name)) {
                result = c;
                break;
            }
        }
        return result;
    }

    public StringCondition getFilterBySelector(String selector) {
        StringCondition result = null;
        for (Condition condition : filters) {
            if (condition.selector.equals(selector)) {
                result = condition.toFilter();
                break;
            }
        }

        return result;
    }

    public void addFilter(StringCondition filter)
    {
        // Removing first keeps one condition per selector, so adding a second Rating condition
        // replaces the first instead of stacking.
        removeFilter(filter.selector);
        filters.add(filter);
    }

    public void removeFilter(String selector)
    {
        Iterator<StringCondition> iter = filters.iterator();
        while (iter.hasNext()) {
            Condition filter = iter.next();
            if (filter.selector.equalsIgnoreCase(selector) ) {
                iter.remove();
            }
        }
    }

    /**
     * Sorts and the location are left unchanged; only conditions, distance and the open-now flag
     * return to their start values.
     */
    public void reset()
    {
        filters.clear();
        distance = defaultDistance;
        openNow = false;
    }

    /**
     * Counts the stored conditions, minus one each for a Name or Polyline condition, plus one when
     * the distance differs from the default. With Name and Rating conditions at the default
     * distance, the count is 2 - 1 = 1; changing the distance makes it 2. The field is read
     * directly, so the opening-time stamp is not refreshed here.
     */
    public int countActiveFilters()
    {
        int activeFilters = filters.size();
        if (findFilter(FilterSelector.NAME) != null) {
            activeFilters--;
        }
        if (findFilter(FilterSelector.POLYLINE) != null) {
            activeFilters--;
        }
        if (distance != defaultDistance) {
            activeFilters++;
        }
        return activeFilters;
    }

    public List<Sort> getSorts()
    {
        return sorts;
    }

    public void setSort(Sort sort)
    {
        sorts.clear();    // allow only one sorting
        sorts.add(sort);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StoreFilter that = (StoreFilter) o;

        if (Double.compare(that.distance, distance) != 0) return false;
        if (store != null ? !store.equals(that.store) : that.store != null) return false;
        if (filters != null ? !filters.equals(that.filters) : that.filters != null) return false;
        return sorts != null ? sorts.equals(that.sorts) : that.sorts == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = store != null ? store.hashCode() : 0;
        temp = Double.doubleToLongBits(distance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (filters != null ? filters.hashCode() : 0);
        result = 31 * result + (sorts != null ? sorts.hashCode() : 0);
        return result;
    }

    /**
     * Maps each filterable field to the selector string stored in Condition.selector and to a
     * string resource for its label; POLYLINE shares the distance label.
     */
    public enum FilterSelector
    {
        NAME("Name", R.string.store_filter_selector_name),
        OPENING_TIME("OpeningDate", R.string.store_filter_selector_opening_time),
        STORE_ID("StoreId", R.string.store_filter_selector_store_id),
        DESCRIPTION("Description", R.string.store_filter_selector_description),
        EMAIL("Email", R.string.store_filter_selector_email),
        PHONE("Phone", R.string.store_filter_selector_phone),
        BUSINESS_TYPE("BusinessType", R.string.store_filter_selector_business_type),
        RATING("Rating", R.string.store_filter_selector_rating),
        TIMEZONE("TimeZone", R.string.store_filter_selector_timezone),
        MIN_AVERAGE_RECEIPT("MinAverageReceipt", R.string.store_filter_selector_min_avg_receipt),
        MAX_AVERAGE_RECEIPT("MaxAverageReceipt", R.string.store_filter_selector_max_avg_receipt),
        SERVICE_TYPES("ServiceType", R.string.store_filter_selector_service_types),
        DELIVERY_ROUND_CLOCK("IsDeliveryRoundTheClock", R.string.store_filter_selector_delivery_round_clock),
        CURRENCY("Currency", R.string.store_filter_selector_currency),
        TENANT_ID("TenantId", R.string.store_filter_selector_tenant_id),
        TENANT_ALIAS("TenantAlias", R.string.store_filter_selector_tenant_alias),
        COUNTRY("Country", R.string.store_filter_selector_country),
        CITY("City", R.string.store_filter_selector_city),
        STREET("Street", R.string.store_filter_selector_street),
        ZIP_CODE("ZipCode", R.string.store_filter_selector_zip_code),
        DISTANCE("Distance", R.string.store_filter_selector_distance),
        POLYLINE("Polyline", R.string.store_filter_selector_distance);

        public final String selectorValue;
        public final int nameRes;

        FilterSelector(String selectorValue, @StringRes int nameRes)
        {
            this.selectorValue = selectorValue;
            this.nameRes = nameRes;
        }
    }
}
