/*
 * Gson-mapped subset of store data, with an opening check, distance to a given point and lookup of
 * one service-type setting. isOpenNow repeats Store.isOpenNow using storeTimeZone: the current
 * time in the store's offset zone is tested against UTC-read periods, strictly at both ends, and
 * gives false when openHours is null.
 */
package com.mirotra.customer.core.store.fetch.model;

import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.misc.PosLocation;
import com.mirotra.customer.core.order.dto.OrderDto;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class StoreSummary {


    @SerializedName("id")
    public String storeId;

    @SerializedName("name")
    public String storeName;

    @SerializedName("image")
    public Image storeImage;

    @SerializedName("rating")
    public Float storeRating;

    @SerializedName("address")
    public Address2 storeAddress;

    @SerializedName("timeZone")
    public Integer storeTimeZone;

    @SerializedName("serviceTypes")
    public List<OrderTypeSetting> serviceTypes;

    @SerializedName("openHours")
    public List<OpeningPeriod> openHours;

    public boolean isOpenNow() {
        String utcDateString = FormatUtils.formatUtcOffset(storeTimeZone);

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
     * Returns null for a null location; otherwise it builds two Android Locations with an empty
     * provider name and returns distanceTo, which is in meters. storeAddress must be non-null
     * here.
     */
    public Float getDistanceFrom(PosLocation location) {
        if (location == null) {
            return null;
        }
        Location location1 = new Location("");
        location1.setLatitude(location.getLatitude());
        location1.setLongitude(location.getLongitude());

        Location location2 = new Location("");
        location2.setLatitude(storeAddress.latitude);
        location2.setLongitude(storeAddress.longitude);
        return location1.distanceTo(location2);
    }

    /**
     * Returns the first setting whose orderType equals the argument, or null if none does.
     * serviceTypes and every entry's orderType must be non-null, since the loop iterates the list
     * and calls equals on orderType.
     */
    public OrderTypeSetting getServiceType(OrderDto.OrderType orderType) {
        for (OrderTypeSetting orderTypeSetting : serviceTypes) {
            if (orderTypeSetting.orderType.equals(orderType)) {
                return orderTypeSetting;
            }
        }
        return null;
    }
}
