/*
 * Static helpers that turn amounts, dates, distances, coordinates, addresses, order items and
 * loyalty points into display strings, and test map points against delivery-zone polygons. Two
 * static fields are shared by every caller: a UTC ISO-8601 formatter, and a cache of currency
 * NumberFormat instances keyed by currency name. Opening hours pass through three steps in order:
 * mergeOverlappingIntervals joins overlapping or touching periods, splitIntervalsByDay cuts
 * multi-day periods into per-day pieces, and groupOpeningHoursByDay files the pieces under their
 * GMT weekday as "from - to" strings. Many time formatters read the device 12/24-hour setting
 * through the application instance, so they need the application to be running.
 */
package com.mirotra.customer.core.common.format;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.google.android.gms.maps.model.LatLng;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.maps.android.PolyUtil;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.order.dto.ModifierInfo;
import com.mirotra.customer.core.order.dto.OrderItemDto;
import com.mirotra.customer.core.order.dto.ProductSummary;
import com.mirotra.customer.core.profile.dto.AddressDto;
import com.mirotra.customer.core.store.fetch.model.Address2;
import com.mirotra.customer.core.store.fetch.model.Coordinate;
import com.mirotra.customer.core.store.fetch.model.DeliveryArea;
import com.mirotra.customer.core.store.fetch.model.MenuItem2.UnitOfMeasure;
import com.mirotra.customer.core.store.fetch.model.OpeningPeriod;
import com.mirotra.customer.core.store.fetch.model.Polygon;
import com.mirotra.customer.core.store.fetch.model.Store;
import com.mirotra.customer.core.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class FormatUtils {

    /**
     * Cache of currency formatters keyed by the currency enum's name, filled lazily by
     * formatCurrency and formatCurrencyWithUnit; each entry keeps the default locale that was
     * current when it was first built.
     */
    private static Map<String, NumberFormat> numberFormats = new HashMap<>();
    /**
     * The 'Z' is a quoted literal, not a zone pattern, so the output is only correct as UTC
     * because the static block below sets the zone.
     */
    private static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    static {
        // Without this the formatter would use the device zone while still printing a literal Z,
        // and parseIsoDate would read the input as local time.
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Picks the unit by size, e.g. 450 m gives distance 0.45 and prints "450" with the meter
     * suffix, 2500 m gives 2.5 which rounds to "3" kilometers, and more than 1,000,000 m prints
     * "+1000" kilometers; null prints "0" kilometers.
     */
    public static String formatDistance(Float meters, Context context) {
        String kilometerString = context.getString(R.string.kilometers);
        String meterString = context.getString(R.string.meters);

        String distanceString;
        if (meters == null) {
            distanceString = "0" + kilometerString;
        } else {
            float distance = meters / 1000;

            // Below 1 meter (0.001 km) the fixed text "10" meters is shown rather than the rounded
            // value.
            if (distance < 0.001) {
                distanceString = "10" + meterString;
            } else if (distance < 1) {
                int metersRound = Math.round(distance * 1000);
                distanceString = metersRound + meterString;
            } else if (distance <= 1000) {
                int km = Math.round(distance);
                distanceString = km + kilometerString;
            } else {
                distanceString = "+1000" + kilometerString;
            }
        }
        return distanceString;
    }

    @NonNull
    public static String formatLatLng(double lat, double lon) {
        // Each coordinate gets four decimals with a dot separator regardless of device locale,
        // e.g. "52.5200 13.4050".
        return String.format(Locale.US, "%.4f", lat) + " " + String.format(Locale.US, "%.4f", lon);
    }

    public static String formatPhoneNumber(String phoneNumber) {
        // The cached country code is the default region for numbers written without a leading "+";
        // numbers with "+" carry their own country.
        String countryCode = Application.getAppComponent().getCacheRepository().getCountryCode();
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phonePrototype = phoneUtil.parse(phoneNumber, countryCode);
            // INTERNATIONAL output includes the "+country" prefix, e.g. a local number parsed with
            // the cached region comes back as "+CC ..." in grouped form.
            return phoneUtil.format(phonePrototype, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

        } catch (NumberParseException e) {
            Logger.logException(e);
        }
        // On a parse failure the exception is logged and the input string is returned unchanged,
        // so callers always get a displayable value.
        return phoneNumber;
    }

    public static String formatShortDate(Date date) {
        // Built with the default locale each call; the pattern is numeric only, so month and day
        // order is fixed as MM/dd/yy.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
        return sdf.format(date);
    }

    public static String formatDottedDateTime(Date dt) {
        Date date = new Date(dt.getTime());
        StringBuilder s = new StringBuilder();
        s.append("dd.MM.yyyy ");
        // The 12/24-hour choice follows the device setting: "H:mm" gives e.g. "14:05", while "h:mm
        // a" gives "2:05 PM" with a locale-dependent marker.
        boolean is24hour = android.text.format.DateFormat.is24HourFormat(Application.getInstance());
        s.append(is24hour ? "H:mm" : "h:mm a");

        return (new SimpleDateFormat(s.toString(), Locale.getDefault())).format(date);
    }

    /**
     * Produces exactly the same pattern and output as formatDottedDateTime.
     */
    public static String formatDottedDateTimeAlt(Date dt) {
        Date date = new Date(dt.getTime());
        StringBuilder s = new StringBuilder();
        s.append("dd.MM.yyyy ");
        boolean is24hour = android.text.format.DateFormat.is24HourFormat(Application.getInstance());
        s.append(is24hour ? "H:mm" : "h:mm a");

        return (new SimpleDateFormat(s.toString(), Locale.getDefault())).format(date);
    }

    /**
     * Same parts as formatDottedDateTime but with the time first, e.g. "14:05 " followed by the
     * dd.MM.yyyy date.
     */
    public static String formatTimeThenDate(Date dt) {
        Date date = new Date(dt.getTime());
        StringBuilder s = new StringBuilder();
        boolean is24hour = android.text.format.DateFormat.is24HourFormat(Application.getInstance());
        String timePattern = is24hour ? "H:mm" : "h:mm a";
        s.append(timePattern);
        s.append(" ");
        s.append("dd.MM.yyyy");

        return (new SimpleDateFormat(s.toString(), Locale.getDefault())).format(date);
    }

    public static String formatDate(Date dt) {
        return formatDotDate(dt);
    }

    public static String formatTime(Date dt) {
        return formatTimeOfDay(dt);
    }

    /**
     * Uses the shared UTC formatter, so the result looks like yyyy-MM-ddTHH:mm:ssZ in UTC with
     * second precision.
     */
    public static String formatIsoDate(Date date) {
        return isoDateFormat.format(date);
    }

    public static Date parseIsoDate(String date) throws ParseException {
        // Input must match the full pattern including the literal T and Z; anything else throws
        // ParseException, and the text is read as UTC.
        return isoDateFormat.parse(date);
    }

    public static String formatDotDate(Date dt) {
        Date date = new Date(dt.getTime());

        StringBuilder s = new StringBuilder();
        s.append("dd.MM.yyyy");

        return (new SimpleDateFormat(s.toString(), Locale.getDefault())).format(date);
    }

    public static String formatTimeOfDay(Date dt) {
        Date date = new Date(dt.getTime());

        StringBuilder s = new StringBuilder();
        boolean is24hour = android.text.format.DateFormat.is24HourFormat(Application.getInstance());
        s.append(is24hour ? "H:mm" : "h:mm a");

        return (new SimpleDateFormat(s.toString(), Locale.getDefault())).format(date);
    }

    /**
     * The only date formatter here that accepts null, returning an empty string; "d.M.yyyy" drops
     * leading zeros from day and month.
     */
    public static String formatDayMonthYearTime(Date date) {
        if (date == null) return "";

        Date d = new Date(date.getTime());

        StringBuilder s = new StringBuilder();
        s.append("d.M.yyyy");
        s.append(" ");
        boolean is24hour = android.text.format.DateFormat.is24HourFormat(Application.getInstance());
        s.append(is24hour ? "H:mm" : "h:mm a");

        return (new SimpleDateFormat(s.toString(), Locale.getDefault())).format(d);
    }

    public static String formatSlashDateTime(Date date) {
        Date d = new Date(date.getTime());

        StringBuilder s = new StringBuilder();
        s.append("dd/MM/yyyy");
        s.append(" ");
        boolean is24hour = android.text.format.DateFormat.is24HourFormat(Application.getInstance());
        s.append(is24hour ? "H:mm" : "h:mm a");

        return (new SimpleDateFormat(s.toString(), Locale.getDefault())).format(d);
    }

    /**
     * Compares in each calendar's own time zone, so two calendars for the same instant in
     * different zones can land on different days; null throws IllegalArgumentException.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }


    public static String formatSignedInt(Integer integer) {
        if (integer == null) return "";

        // Only positive values get an explicit sign: 5 gives "+5", 0 gives "0", -3 gives "-3";
        // null gives an empty string.
        return (integer > 0) ? String.format(Locale.US, "+%d", integer) : integer.toString();
    }

    public static String formatAmount(BigDecimal amount) {
        // Always two decimals with a dot; for a BigDecimal the formatter rounds half up, so 3.456
        // becomes "3.46", and null becomes "0.00".
        if (amount == null) return String.format(Locale.US, "%.2f", BigDecimal.ZERO);

        return String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Falls back to the plain two-decimal amount when no currency is known; otherwise uses a
     * cached currency formatter in the default locale.
     */
    public static String formatCurrency(BigDecimal amount, com.mirotra.customer.core.common.config.Currency currency2) {
        if (currency2 == null) return formatAmount(amount);

        NumberFormat numberFormat = numberFormats.get(currency2.name());

        if (numberFormat == null) {
            numberFormat = NumberFormat.getCurrencyInstance();
            // The enum name is used as an ISO 4217 code; Currency.getInstance throws
            // IllegalArgumentException for a name that is not one.
            Currency currency = Currency.getInstance(currency2.name());
            numberFormat.setCurrency(currency);
            // Fraction digits follow the currency's standard, e.g. 2 for USD and 0 for JPY, so
            // 12.5 JPY prints without decimals.
            numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            numberFormat.setMinimumFractionDigits(currency.getDefaultFractionDigits());

            numberFormats.put(currency2.name(), numberFormat);
        }

        return numberFormat.format(amount);
    }

    public static String formatStoreAmount(BigDecimal amount, Store store) {
        if (store == null) return formatAmount(amount);
        // The store's tenant currency decides the symbol and decimals; a null store gives the
        // plain two-decimal amount.
        return formatCurrency(amount, store.tenant.currency);
    }

    /**
     * Shares the formatter cache with formatCurrency; the unit is appended after a slash, e.g. a
     * price per "kg" becomes "<price>/kg", but with no currency the unit is dropped.
     */
    public static String formatCurrencyWithUnit(BigDecimal amount, com.mirotra.customer.core.common.config.Currency currency2, String unitOfMeasure) {
        if (currency2 == null) return formatAmount(amount);

        NumberFormat numberFormat = numberFormats.get(currency2.name());

        if (numberFormat == null) {
            numberFormat = NumberFormat.getCurrencyInstance();
            Currency currency = Currency.getInstance(currency2.name());
            numberFormat.setCurrency(currency);
            numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            numberFormat.setMinimumFractionDigits(currency.getDefaultFractionDigits());

            numberFormats.put(currency2.name(), numberFormat);
        }

        return numberFormat.format(amount) + "/" + unitOfMeasure;
    }

    public static String formatMultiplier(Integer integer) {
        // E.g. 3 gives "x3".
        return String.format(Locale.US, "x%d", integer);
    }

    public static String formatPercent(Integer integer) {
        // The doubled percent sign prints a literal percent, e.g. 15 gives "15%".
        return String.format(Locale.US, "%d%%", integer);
    }

    public static String formatQuantity(Context context, BigDecimal quantity, UnitOfMeasure unitOfMeasure) {
        // The default DecimalFormat pattern groups thousands and keeps up to three decimals;
        // minimum zero fraction digits drops trailing zeros, so 2.50 prints "2.5" and 3 prints
        // "3".
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(0);
        return String.format(Locale.US, "%s %s", decimalFormat.format(quantity == null? BigDecimal.ZERO : quantity),
                context.getString(unitOfMeasure.abbreviationRes));
    }

    public static String formatFullAddress(AddressDto pickedAddress) {
        return pickedAddress.fullAddress;
    }

    public static String formatAddress(Address2 address) {
        // Street and city are skipped only when null, while an empty country is also skipped; trim
        // removes the spaces left at the ends by missing parts.
        String addressString = String.format("%s %s %s",
                address.street == null? "" : (address.street + ","),
                address.city == null? "" : (address.city + ", "),
                (address.country != null && !address.country.isEmpty()) ? address.country : "");
        return addressString.trim();
    }

    /**
     * Lists each related product and then each common modifier on its own line as "name (price)",
     * with "qty x " added when the quantity is above 1; when anything was listed, a base-price
     * line is put on top, otherwise the result is empty.
     */
    @NonNull
    public static String formatOrderItemSummary(OrderItemDto item, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String divider = "";
        for (ProductSummary product : item.relatedModifiersInfo) {
            stringBuilder.append(divider);
            stringBuilder.append(product.name);
            stringBuilder.append(" (");
            if (product.quantity > 1) {
                stringBuilder.append(String.valueOf(product.quantity)).append(" x ");
            }
            stringBuilder.append(FormatUtils.formatAmount(product.price));
            stringBuilder.append(")");
            // The divider starts empty and becomes a newline after the first entry, so lines are
            // separated without a leading or trailing newline, across both loops.
            divider = "\n";
        }
        for (ModifierInfo item1 : item.commonModifiersInfo) {
            stringBuilder.append(divider);
            stringBuilder.append(item1.name);
            stringBuilder.append(" (");
            if (item1.qty > 1) {
                // Unlike the product loop, a space is added after the opening parenthesis here,
                // giving e.g. "Cheese ( 2 x 1.50)".
                stringBuilder.append(" ").append(String.valueOf(item1.qty)).append(" x ");
            }
            stringBuilder.append(FormatUtils.formatAmount(item1.price));
            stringBuilder.append(")");
            divider = "\n";
        }
        String summary = stringBuilder.toString();
        if (!TextUtils.isEmpty(summary)) {
            summary = context.getString(R.string.base_price, FormatUtils.formatAmount(item.basePrice)) + "\n" + summary;
        }
        return summary;
    }


    /**
     * Chooses a brand logo from the leading digits, e.g. "5412..." gives 54 and the Mastercard
     * logo, and "6011..." fails the 65 test but matches the 6011 prefix and gets the Discover
     * logo; non-digit starts get the generic card icon.
     */
    public static int cardIconForNumber(@NonNull String number) {
        int cardDrawable = R.drawable.ic_payment_card;

        String twoFirstDigits = number.length() >= 2 ? number.substring(0, 2) : number;
        if (TextUtils.isEmpty(number) || !twoFirstDigits.matches("\\d+")) {
            cardDrawable = R.drawable.ic_payment_card;
        } else if (number.startsWith("4")) {
            cardDrawable = R.drawable.logo_card_visa;
        } else if (number.length() > 2) {
            int firstDigits = Integer.valueOf(twoFirstDigits);
            if (firstDigits >= 51 && firstDigits <= 55) {
                cardDrawable = R.drawable.logo_card_master;
            } else if (firstDigits == 36 || firstDigits == 38) {
                cardDrawable = R.drawable.ic_card_dinners_club;
            } else if (firstDigits == 65) {
                cardDrawable = R.drawable.logo_card_discover;
            } else if (firstDigits == 35) {
                cardDrawable = R.drawable.logo_card_jcb;
            } else if (firstDigits == 34 || firstDigits == 37) {
                cardDrawable = R.drawable.logo_card_amex;
            } else if (number.startsWith("6011")) {
                cardDrawable = R.drawable.logo_card_discover;
            }
        }
        return cardDrawable;
    }


    public static String formatPaymentStatus(boolean isSuccess, String error, Context context) {
        // Three outcomes: success text, generic failure when the error is null or empty, or
        // failure text with the error inserted into the string resource.
        String status = isSuccess ? context.getString(R.string.status_success_payment) :
                ( TextUtils.isEmpty(error) ? context.getString(R.string.status_failed_payment) : context.getString(R.string.status_failed_payment_with_error, error));
        return status;
    }

    public static String formatCoordinates(Double latitude, Double longitude) {
        return formatLatitude(latitude) + " " + formatLongitude(longitude);
    }

    /**
     * Appends the hemisphere letter to the unsigned value, e.g. -33.8688 gives 33°52'8"S; null
     * gives an empty string, as does formatLongitude.
     */
    public static String formatLatitude(Double latitude) {
        String latitudeStr = "";
        if (latitude != null) {
            String hemisphere = (latitude < 0? "S" : "N");
            String degMinSec = FormatUtils.formatDegreesMinutesSeconds(latitude);
            latitudeStr = degMinSec + hemisphere;
        }
        return latitudeStr;
    }

    public static String formatLongitude(Double longitude) {
        String longitudeStr = "";
        if (longitude != null) {
            String hemisphere = (longitude < 0? "W" : "E");
            String degMinSec = FormatUtils.formatDegreesMinutesSeconds(longitude);
            longitudeStr = degMinSec + hemisphere;
        }
        return longitudeStr;
    }

    /**
     * Works on the absolute value, since the hemisphere letter carries the sign; e.g. 12.5125
     * gives 12 degrees, 0.5125*60 = 30.75 so 30 minutes, 0.75*60 = 45 seconds, printed as
     * 12°30'45".
     */
    private static String formatDegreesMinutesSeconds(Double value) {
        value = Math.abs(value);
        Integer deg = value.intValue();
        String result = deg + "\u00B0"; // deg and ° symbol
        value = (value-deg)*60;
        Integer min = value.intValue();
        result += min + "'"; // min and ' symbol
        // Only the seconds are rounded; degrees and minutes are truncated by intValue.
        Integer sec = (int)Math.round((value-min)*60);
        result += sec + "\""; // sec and " symbol
        return result;
    }

    public static BigDecimal multiplyByPercent(BigDecimal value, BigDecimal percentValue) {
        // Dividing by 100 always terminates, so the unscaled divide cannot throw here; e.g. 250
        // with 15 gives 250 * 0.15 = 37.50.
        return value.multiply(percentValue.divide(ONE_HUNDRED));
    }
    /**
     * Initialised during class loading, before any static method can run, so using it above its
     * declaration is fine.
     */
    public static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    public static SparseArrayCompat<List<String>> groupOpeningHours(List<OpeningPeriod> originList) {
        // Reads the device 12/24-hour setting and delegates to groupOpeningHoursByDay.
        return groupOpeningHoursByDay(originList, android.text.format.DateFormat.is24HourFormat(Application.getInstance()));
    }

    /**
     * Keys are Calendar.DAY_OF_WEEK values in GMT (1 = Sunday to 7 = Saturday), each holding "from
     * - to" strings in list order; e.g. a period from Monday 22:00 to Tuesday 02:00 is split into
     * "22:00 - 23:59" under 2 and "00:00 - 02:00" under 3; a null list gives an empty result.
     */
    public static SparseArrayCompat<List<String>> groupOpeningHoursByDay(List<OpeningPeriod> originList, boolean is24hour) {
        // Merging must happen before splitting so that overlapping periods do not produce
        // duplicated or overlapping per-day pieces; merging also changes the caller's period
        // objects in place.
        List<OpeningPeriod> outputList = originList == null ? null : splitIntervalsByDay(mergeOverlappingIntervals(originList));

        SparseArrayCompat<List<String>> result = new SparseArrayCompat<>();
        StringBuilder sb = new StringBuilder();

        if (outputList != null) {
            for (OpeningPeriod period : outputList)  {
                Calendar calFrom = Calendar.getInstance();
                calFrom.setTimeZone(TimeZone.getTimeZone("GMT"));
                calFrom.setTime(period.startDate);

                Calendar calTo = Calendar.getInstance();
                calTo.setTimeZone(TimeZone.getTimeZone("GMT"));
                calTo.setTime(period.endDate);

                // Both formats zero-pad the hour, unlike the other time formatters here, and use
                // US AM/PM markers regardless of device locale.
                String hourMinuteFormat = is24hour ? "HH:mm" : "hh:mm a";
                SimpleDateFormat hourMinuteFormatter = new SimpleDateFormat(hourMinuteFormat, Locale.US);
                hourMinuteFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

                // Creates the weekday's list on first use, so days with no periods have no key at
                // all rather than an empty list.
                if (result.get(calFrom.get(Calendar.DAY_OF_WEEK)) == null) {
                    result.put(calFrom.get(Calendar.DAY_OF_WEEK), new ArrayList<>());
                }

                // The builder is reused across iterations and cleared each time.
                sb.setLength(0);
                sb.append(hourMinuteFormatter.format(calFrom.getTime()));
                sb.append(" - ");
                sb.append(hourMinuteFormatter.format(calTo.getTime()));
                result.get(calFrom.get(Calendar.DAY_OF_WEEK)).add(sb.toString());
            }
        }
        return result;
    }

    // Splits periods that span several days into one period per day
    public static List<OpeningPeriod> splitIntervalsByDay(List<OpeningPeriod> originList) {
        // All three calendars use GMT so day boundaries match the GMT weekday grouping done by the
        // caller.
        Calendar calFrom = Calendar.getInstance();
        calFrom.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calTo = Calendar.getInstance();
        calTo.setTimeZone(TimeZone.getTimeZone("GMT"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

        List<OpeningPeriod> outputList = new ArrayList<>();
        for (OpeningPeriod period : originList) {
            calFrom.setTime(period.startDate);
            calTo.setTime(period.endDate);

            // A period counts as single-day only if start and end share a day-of-year and start is
            // strictly before end; equal or reversed times on one day take the splitting path.
            if ( calFrom.get(Calendar.DAY_OF_YEAR) == calTo.get(Calendar.DAY_OF_YEAR)
                    && calFrom.before(calTo)) {
                outputList.add(period); // period lies within a single day
                continue;
            }

            OpeningPeriod periodBeginOfDay = new OpeningPeriod();
            OpeningPeriod periodEndOfDay= new OpeningPeriod();
            periodBeginOfDay.startDate = calFrom.getTime();
            // The synthetic boundaries are built from the epoch with only DAY_OF_YEAR set, so they
            // keep the day number but take the calendar year 1970.
            calendar.setTime(new Date(0));
            calendar.set(Calendar.DAY_OF_YEAR, calFrom.get(Calendar.DAY_OF_YEAR) + 1);
            // Ends the first piece at 23:59 of its start day, one minute before the next midnight,
            // e.g. a start at 22:00 gives the piece 22:00 to 23:59.
            calendar.add(Calendar.MINUTE, -1);
            periodBeginOfDay.endDate = calendar.getTime();

            calendar.setTime(new Date(0));
            calendar.set(Calendar.DAY_OF_YEAR, calTo.get(Calendar.DAY_OF_YEAR));
            periodEndOfDay.startDate = calendar.getTime();
            periodEndOfDay.endDate = calTo.getTime();
            outputList.add(periodBeginOfDay);
            // An end exactly at midnight would give an empty last piece, so it is skipped, e.g.
            // 22:00 to 00:00 next day yields only 22:00 to 23:59.
            if (!periodEndOfDay.startDate.equals(periodEndOfDay.endDate)) {
                outputList.add(periodEndOfDay);
            }

            // Fills each whole day strictly between the first and last day with a 00:00 to 23:59
            // piece; the pieces are appended after the first and last pieces, not in date order.
            for (int dayIndex = calFrom.get(Calendar.DAY_OF_YEAR) + 1; dayIndex < calTo.get(Calendar.DAY_OF_YEAR); dayIndex++) {
                OpeningPeriod p = new OpeningPeriod();
                calendar.setTime(new Date(0));
                calendar.set(Calendar.DAY_OF_YEAR, dayIndex);
                p.startDate = calendar.getTime();
                calendar.setTime(new Date(0));
                calendar.set(Calendar.DAY_OF_YEAR, dayIndex + 1);
                calendar.add(Calendar.MINUTE, -1);
                p.endDate = calendar.getTime();
                outputList.add(p);
            }
        }
        return outputList;
    }

    /**
     * Joins periods that overlap or touch within two seconds, widening the surviving period's
     * dates in place; a null list gives null, and the result's order follows the order in which
     * surviving periods were processed.
     */
    public static List<OpeningPeriod> mergeOverlappingIntervals(List<OpeningPeriod> list) {
        if (list == null) return null;

        List<OpeningPeriod> outputList = new ArrayList<>();
        // Working on a copy lets periods be removed while the caller's list keeps its size, though
        // the period objects themselves are shared and edited.
        List<OpeningPeriod> tempList = new ArrayList<>(list);
        Calendar cal = Calendar.getInstance();

        for (int baseIndex = 0; baseIndex < tempList.size(); baseIndex++) {
            OpeningPeriod base = tempList.get(baseIndex);

            // The inner scan also meets base itself; every test is strict, so base never merges
            // with itself, and for the same reason two periods with identical start and end are
            // not joined.
            for (Iterator<OpeningPeriod> it = tempList.iterator(); it.hasNext(); ) {
                OpeningPeriod next = it.next();

                // 1) is beginning of "next" within the interval of "base"? merge, extending the end if needed
                if (next.startDate.after(base.startDate) && next.startDate.before(base.endDate) ) {
                    if (next.endDate.after(base.endDate)) {
                        base.endDate = next.endDate;
                    }
                    it.remove();
                    continue;
                }

                // 2) is end of "next" within the interval of "base"? merge, extending the beginning if needed
                if (next.endDate.after(base.startDate) && next.endDate.before(base.endDate) ) {
                    if (next.startDate.before(base.startDate)) {
                        base.startDate = next.startDate;
                    }
                    it.remove();
                    continue;
                }

                // 3/4) intervals that touch each other within 2 seconds are merged too
                // 3) beginning of "next" is equal to end of "base"
                cal.setTime(next.startDate);
                // Shifting the start back two seconds catches a period starting from base's end up
                // to two seconds later, e.g. base 09:00–12:00 and next 12:00:01–14:00 merge into
                // 09:00–14:00.
                cal.add(Calendar.SECOND, -2); // decrease by 2 seconds
                if (cal.getTime().after(base.startDate) && cal.getTime().before(base.endDate)) {
                    if (next.endDate.after(base.endDate)) {
                        base.endDate = next.endDate;
                    }
                    it.remove();
                    continue;
                }

                // 4) end of "next" is equal to beginning of "base"
                cal.setTime(next.endDate);
                // The mirror of the previous test: a period ending up to two seconds before base
                // starts is joined, extending base backwards.
                cal.add(Calendar.SECOND, 2); // increase by 2 seconds
                if (cal.getTime().after(base.startDate) && cal.getTime().before(base.endDate)) {
                    if (next.startDate.before(base.startDate)) {
                        base.startDate = next.startDate;
                    }
                    it.remove();
                }
            }
            // Drops any period already output that this base has just absorbed, since it was
            // removed from the working list.
            outputList.retainAll(tempList);
            // Removals may shift base's position, so the index is resynced to base before the loop
            // advances to the element after it.
            baseIndex = tempList.indexOf(base);
            outputList.add(base);
        }

        return outputList;
    }

    public static String formatUtcOffset(Integer offsetMinutes) {
        String offsetStr = "GMT";
        if (offsetMinutes != null) {
            // Rounds the magnitude down to whole tens of minutes, e.g. -335 gives 330, then 5
            // hours and 30 minutes, printed as "GMT-05:30"; null gives plain "GMT".
            final long offsetMinutesRounded = (Math.abs(offsetMinutes) / 10) * 10; // rounded down to whole tens of minutes
            final long hour = TimeUnit.MINUTES.toHours(offsetMinutesRounded);
            final long min = offsetMinutesRounded - TimeUnit.HOURS.toMinutes(hour);
            final String sign = offsetMinutes < 0 ? "-": "+";
            offsetStr = String.format(Locale.US,"GMT%s%02d:%02d", sign, hour, min);
        }
        return offsetStr;
    }

    public static long minutesOfWeek(Calendar calendar) {
        // Weighs DAY_OF_WEEK (1 = Sunday) as whole days, so values run from 1440 to 11519 and
        // order times within one Sunday-to-Saturday week, e.g. Monday 09:30 gives 2880 + 540 + 30
        // = 3450.
        return TimeUnit.DAYS.toMinutes(calendar.get(Calendar.DAY_OF_WEEK)) +
                TimeUnit.HOURS.toMinutes(calendar.get(Calendar.HOUR_OF_DAY)) +
                calendar.get(Calendar.MINUTE);
    }

    public static boolean isAddressInsideAnyZone(AddressDto address, List<DeliveryArea> deliveryZones) {
        // The address must have non-null latitude and longitude, since both are unboxed here.
        LatLng latLng = new LatLng(address.latitude.doubleValue(), address.longitude.doubleValue());
        return isInsideAnyZone(latLng, deliveryZones);
    }

    public static boolean isInsideAnyZone(LatLng latLng, List<DeliveryArea> deliveryZones) {
        // No zones at all means no restriction, so any point counts as inside.
        if (deliveryZones == null || deliveryZones.isEmpty()) return true;

        boolean isInZone = false;
        for (DeliveryArea zone : deliveryZones) {
            for (Polygon polygon : zone.polygons) {
                List<LatLng> latLngs = new ArrayList<>();
                for (Coordinate coordinate : polygon.coordinates) {
                    latLngs.add(new LatLng(coordinate.latitude.doubleValue(), coordinate.longitude.doubleValue()));
                }
                // The geodesic flag treats polygon edges as great-circle segments; the first
                // polygon of any zone that contains the point ends the search.
                isInZone = PolyUtil.containsLocation(latLng, latLngs, true);
                if (isInZone) return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the first zone, in list order, with a polygon containing the point, or
     * an empty string when none does or no zones exist.
     */
    public static String findZoneName(LatLng latLng, List<DeliveryArea> deliveryZones) {
        if (deliveryZones == null || deliveryZones.isEmpty()) return "";

        boolean isInZone = false;
        for (DeliveryArea zone : deliveryZones) {
            for (Polygon polygon : zone.polygons) {
                List<LatLng> latLngs = new ArrayList<>();
                for (Coordinate coordinate : polygon.coordinates) {
                    latLngs.add(new LatLng(coordinate.latitude.doubleValue(), coordinate.longitude.doubleValue()));
                }
                isInZone = PolyUtil.containsLocation(latLng, latLngs, true);
                if (isInZone) return zone.name;
            }
        }
        return "";
    }
    // use order MM/YY
    public static Date parseCardExpiry(String date) {
        if (!isNullOrEmpty(date)) {
            String[] parts = date.split("/");
            if (parts.length == 2) {
                String month = parts[0];
                String yearShort = parts[1];
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(0));
                calendar.set(Calendar.YEAR, 2000);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Month is zero-based in Calendar, hence the minus one; the day is set to 1 before
                // the month so the month change cannot roll over.
                calendar.set(Calendar.MONTH, Integer.valueOf(month) - 1);
                calendar.add(Calendar.YEAR, Integer.valueOf(yearShort));
                return calendar.getTime();
            }
        }
        return null;
    }

    public static boolean isNullOrEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }


    public static Spannable formatPointsMessage(Integer points, Context context) {
        // The plural form is chosen by the points count, and the same count is formatted into the
        // text.
        final String format = context.getResources().getQuantityString(R.plurals.you_have_points, points, points);
        final SpannableString spannable = new SpannableString(format);

        String pointsSubstring = context.getResources().getQuantityString(R.plurals.point_with_digit, points, points);
        int start = format.indexOf(pointsSubstring);
        // Styling is applied only when the points substring is found after the first character; if
        // it is absent or at index 0 an error is logged and the plain text is returned.
        if (start > 0) {
            final StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(boldStyleSpan, start, start+pointsSubstring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int color = ThemeAttributes.getThemeColor(context, R.attr.yp_accent_semitransparent_color);
            final BackgroundColorSpan bgcSpan = new BackgroundColorSpan(color);
            // Exclusive-inclusive means text typed right at the end of the range would also get
            // the background colour, while the bold span does not grow.
            spannable.setSpan(bgcSpan, start, start+pointsSubstring.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            Logger.logError("spanning points failed");
        }

        return spannable;
    }


    public static String encodePath(List<LatLng> path) {
        // Produces the Google encoded polyline string for the path, a compact text form of the
        // coordinate list.
        return PolyUtil.encode(path);
    }
}
