/*
 * Converts OpeningPeriod JSON between an in-app form with startDate and endDate and a wire form
 * with secondsInWeekFrom and secondsInWeekTo. onWrite reshapes the element built from a value.
 * onRead reshapes an incoming element in place so that it carries startDate and endDate as ISO
 * date strings instead.
 */
package com.mirotra.customer.core.common.adapters;

import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.format.FormatUtils;
import com.mirotra.customer.core.common.network.json.HookingTypeAdapterFactory;
import com.mirotra.customer.core.store.fetch.model.OpeningPeriod;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ScheduleTypeAdapter extends HookingTypeAdapterFactory<OpeningPeriod> {

    public ScheduleTypeAdapter() {
        super(OpeningPeriod.class);
    }

    // Dates are sent as seconds relative to the week offset
    @Override
    protected void onWrite(OpeningPeriod value, com.google.gson.JsonElement jsonElement) {
        if (value != null) {
            com.google.gson.JsonObject object = jsonElement.getAsJsonObject();
            object.remove("startDate");
            object.remove("endDate");

            // The value sent is whole seconds since the epoch minus
            // RequestCodes.WEEK_OFFSET_SECONDS. toSeconds truncates, so a startDate at 5,999 ms
            // gives 5 before the offset is subtracted. Both dates must be non-null.
            long timeInSecondsFrom = TimeUnit.MILLISECONDS.toSeconds(value.startDate.getTime());
            object.add("secondsInWeekFrom", new com.google.gson.JsonPrimitive(timeInSecondsFrom - RequestCodes.WEEK_OFFSET_SECONDS));

            long timeInSecondsTo = TimeUnit.MILLISECONDS.toSeconds(value.endDate.getTime());
            object.add("secondsInWeekTo", new com.google.gson.JsonPrimitive(timeInSecondsTo - RequestCodes.WEEK_OFFSET_SECONDS));
        }
    }

    @Override
    protected void onRead(com.google.gson.JsonElement jsonElement) {
        if (jsonElement != null && !jsonElement.isJsonNull()) {
            com.google.gson.JsonObject object = jsonElement.getAsJsonObject();

            // Both wire keys must be present, since get returns null for a missing key. The offset
            // is added back and the result is turned into milliseconds and formatted, so
            // sub-second parts dropped on write stay dropped.
            long timeToTo = object.get("secondsInWeekFrom").getAsLong();
            object.add("startDate", new com.google.gson.JsonPrimitive(FormatUtils.formatIsoDate(new Date(TimeUnit.SECONDS.toMillis(timeToTo + RequestCodes.WEEK_OFFSET_SECONDS)))));
            object.remove("secondsInWeekFrom");

            long timeFrom = object.get("secondsInWeekTo").getAsLong();
            object.add("endDate", new com.google.gson.JsonPrimitive(FormatUtils.formatIsoDate(new Date(TimeUnit.SECONDS.toMillis(timeFrom + RequestCodes.WEEK_OFFSET_SECONDS)))));
            object.remove("secondsInWeekTo");
        }
    }
}
