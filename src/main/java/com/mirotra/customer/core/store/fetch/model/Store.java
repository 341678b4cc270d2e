/*
 * Gson-mapped store details, plus the rules that decide what a customer can order and when.
 * isOpenNow and isOpenAt compare a time in the store's UTC offset with each openHours period.
 * getServiceType filters serviceTypes through those checks, then picks the first enabled entry,
 * falling back to TAKE_OUT. hasEnabledServiceType and hasEnabledPaymentType look only at enabled
 * flags and ignore opening hours. Equality rests on storeId and tenant alone.
 */
package com.mirotra.customer.core.store.fetch.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.config.PaymentProcessorType;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.order.dto.OrderDto;
import com.mirotra.customer.core.payment.callbacks.PaymentProcessor;
import com.mirotra.customer.core.payment.api.model.TipsInfo;
import com.mirotra.customer.core.promo.remote.dto.PromoData;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Store {

    @SerializedName("id")
    public String storeId;

    @SerializedName("name")
    public String storeName;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public Image image;

    @SerializedName("relatedImages")
    public List<Image> relatedImages;

    @SerializedName("type")
    public StoreType type;

    @SerializedName("rating")
    public Float rating;

    @SerializedName("email")
    public String email;

    @SerializedName("address")
    public Address2 address;

    @SerializedName("url")
    public String url;

    @SerializedName("phone")
    public String phone;

    //store payment settings
    @SerializedName("deliveryMoneyChangeEnabled")
    public Boolean deliveryMoneyChangeEnabled;

    @SerializedName("tipSetting")
    public TipsInfo tipSetting;

    @SerializedName("minimumSumForDelivery")
    public BigDecimal minimumSumForDelivery;

    @SerializedName("minimumSumForFreeDelivery")
    public BigDecimal minimumSumForFreeDelivery;

    @SerializedName("tenant")
    public Tenant tenant;

    @SerializedName("tenantPoints")
    public Integer tenantPoints;

    /**
     * Passed to FormatUtils.formatUtcOffset to build the zone ID in which isOpenNow and isOpenAt
     * read the current or requested time.
     */
    @SerializedName("timeZone")
    public Integer timeZone;

    /**
     * List order matters: getServiceType returns the first enabled entry that survives the
     * opening-hours filter.
     */
    @SerializedName("serviceTypes")
    public List<OrderTypeSetting> serviceTypes;

    /**
     * With a null or empty list the store never counts as open, so TAKE_OUT is always filtered
     * out, and DELIVERY is too unless deliveryRoundTheClock is TRUE.
     */
    @SerializedName("openHours")
    public List<OpeningPeriod> openHours;

    @SerializedName("floorTables")
    public List<FloorTable> floorTables;

    @SerializedName("promotionalCampaigns")
    public List<PromoData> promotionalCampaigns;

    @SerializedName("supportedPaymentTypes")
    public List<PaymentTypeSetting> supportedPaymentTypes;

    @SerializedName("isDeliveryRoundTheClock")
    public Boolean deliveryRoundTheClock;

    //payment processor
    @SerializedName("paymentProcessorType")
    public PaymentProcessorType paymentProcessorType;

    @SerializedName("paymentProcessorHash")
    public String paymentProcessorHash;

    @SerializedName("deliveryZones")
    public List<DeliveryArea> deliveryZones;

    @SerializedName("showPromoCampaigns")
    public Boolean showPromoCampaigns;

    @SerializedName("showFutureMenu")
    public Boolean showFutureMenu;

    @SerializedName("partySizeEnabled")
    public Boolean partySizeEnabled;


    public Store() {
    }

    /**
     * Returns true as soon as one entry has enabled TRUE and a non-null orderType; a closed store
     * can still return true.
     */
    public boolean hasEnabledServiceType() {
        if (serviceTypes != null) {
            for (OrderTypeSetting serviceType : serviceTypes) {
                // enabled is a Boolean, so a setting with a missing isEnabled value counts as
                // disabled here.
                if (Boolean.TRUE.equals(serviceType.enabled) && serviceType.orderType != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same test to supportedPaymentTypes; a null list, or entries that are all
     * disabled or untyped, gives false.
     */
    public boolean hasEnabledPaymentType() {
        if (supportedPaymentTypes != null) {
            for (PaymentTypeSetting paymentType : supportedPaymentTypes) {
                if (Boolean.TRUE.equals(paymentType.enabled) && paymentType.paymentType != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Defaults to TAKE_OUT, so the result is never null even when nothing is available. Example:
     * serviceTypes [DELIVERY enabled, TAKE_OUT enabled], store closed at dateTime,
     * deliveryRoundTheClock null: both entries are filtered out and TAKE_OUT is still returned;
     * with deliveryRoundTheClock TRUE, DELIVERY is returned.
     */
    public OrderDto.OrderType getServiceType(Date dateTime) {
        OrderDto.OrderType orderType = OrderDto.OrderType.TAKE_OUT;
        List<OrderTypeSetting> availableServiceTypes = getAvailableServiceTypes(dateTime);
        if (availableServiceTypes != null) {
            for (OrderTypeSetting serviceType : availableServiceTypes) {
                if (Boolean.TRUE.equals(serviceType.enabled) && serviceType.orderType != null) {
                    orderType = serviceType.orderType;
                    break;
                }
            }
        }
        return orderType;
    }

    /**
     * A null dateTime means now and goes through isOpenNow; otherwise isOpenAt is used. Only
     * TAKE_OUT and DELIVERY are time-checked; other order types pass through, and enabled flags
     * are not checked here.
     */
    private List<OrderTypeSetting> getAvailableServiceTypes(Date dateTime) {
        if (floorTables != null && !floorTables.isEmpty()) {

        }

        //filter out delivery or Take out if store is closed
        List<OrderTypeSetting> availableServiceTypes = new ArrayList<>();
        // A null serviceTypes gives an empty list, as in hasEnabledServiceType.
        if (serviceTypes == null) {
            return availableServiceTypes;
        }
        for (OrderTypeSetting orderTypeSetting: serviceTypes) {
            if (OrderDto.OrderType.TAKE_OUT.equals(orderTypeSetting.orderType) && dateTime == null && !isOpenNow()) {
                continue;
            }
            if (OrderDto.OrderType.TAKE_OUT.equals(orderTypeSetting.orderType) && dateTime != null && !isOpenAt(dateTime)) {
                continue;
            }
            // deliveryRoundTheClock is a Boolean; a null value counts as not round the clock.
            if (OrderDto.OrderType.DELIVERY.equals(orderTypeSetting.orderType) && dateTime == null && !isOpenNow() && !Boolean.TRUE.equals(deliveryRoundTheClock)) {
                continue;
            }
            if (OrderDto.OrderType.DELIVERY.equals(orderTypeSetting.orderType) && dateTime != null && !isOpenAt(dateTime) && !Boolean.TRUE.equals(deliveryRoundTheClock)) {
                continue;
            }
            availableServiceTypes.add(orderTypeSetting);
        }

        return availableServiceTypes;
    }


    /**
     * The current instant is read in the zone built from timeZone, while each period's bounds are
     * read in UTC; all three are compared as FormatUtils.minutesOfWeek values. The test is strict
     * at both ends, so a time equal to a bound counts as closed: with start 600 and end 1320, 600
     * gives false and 601 gives true. The two bound calendars are created once and reset with
     * setTime for each period.
     */
    public boolean isOpenNow() {
        String utcDateString = FormatUtils.formatUtcOffset(timeZone);


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(utcDateString));
        long minutesOfWeek = FormatUtils.minutesOfWeek(calendar);


        Calendar calendarFromDate = Calendar.getInstance();
        calendarFromDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calendarToDate = Calendar.getInstance();
        calendarToDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (openHours != null) {
            for (OpeningPeriod openPeriod : openHours) {
                calendarFromDate.setTime(openPeriod.startDate);
                calendarToDate.setTime(openPeriod.endDate);
                long startPeriod = FormatUtils.minutesOfWeek(calendarFromDate);
                long endPeriod = FormatUtils.minutesOfWeek(calendarToDate);
                if (minutesOfWeek > startPeriod && minutesOfWeek < endPeriod) {
                    return true;
                }
            }
        }
        return false;

    }


    /**
     * Same test as isOpenNow, but for the given instant, placed in the store's offset zone.
     * dateTime must be non-null, since Calendar.setTime dereferences it.
     */
    public boolean isOpenAt(Date dateTime) {
        String utcDateString = FormatUtils.formatUtcOffset(timeZone);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(utcDateString));
        calendar.setTime(dateTime);
        long minutesOfWeek = FormatUtils.minutesOfWeek(calendar);
        Calendar calendarFromDate = Calendar.getInstance();
        calendarFromDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendarToDate = Calendar.getInstance();
        calendarToDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (openHours != null) {
            for (OpeningPeriod openPeriod : openHours) {
                calendarFromDate.setTime(openPeriod.startDate);
                calendarToDate.setTime(openPeriod.endDate);
                long startPeriod = FormatUtils.minutesOfWeek(calendarFromDate);
                long endPeriod = FormatUtils.minutesOfWeek(calendarToDate);
                if (minutesOfWeek > startPeriod && minutesOfWeek < endPeriod) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reflects the current time only, not a scheduled order time.
     */
    public String getOpenStatusText(Context context) {
        return isOpenNow() ? context.getString(R.string.store_info_open) : context.getString(R.string.store_info_closed);
    }

    /**
     * A null paymentProcessorType falls back to the DISABLED_PROCESSOR constant, so callers never
     * handle the null type themselves.
     */
    public PaymentProcessor getPaymentProcessor() {
        return paymentProcessorType != null ? paymentProcessorType.getPaymentProcessor() : PaymentProcessorType.DISABLED_PROCESSOR.getPaymentProcessor();
    }

    /**
     * Tenant does not override equals, so two stores match only when storeId matches and their
     * tenants are both null or the same object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Store store = (Store) o;

        if (storeId != null ? !storeId.equals(store.storeId) : store.storeId != null) return false;
        return tenant != null ? tenant.equals(store.tenant) : store.tenant == null;

    }

    /**
     * Hashes the same two fields as equals, keeping the two consistent; tenant contributes its
     * identity hash.
     */
    @Override
    public int hashCode() {
        int result = storeId != null ? storeId.hashCode() : 0;
        result = 31 * result + (tenant != null ? tenant.hashCode() : 0);
        return result;
    }
}
