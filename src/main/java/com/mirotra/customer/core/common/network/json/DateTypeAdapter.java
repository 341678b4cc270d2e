/*
 * Converts Date to and from the API's UTC text. Writing always uses the first pattern. Reading
 * tries the four patterns in order and takes the first that consumes the whole string.
 */
package com.mirotra.customer.core.common.network.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the API writes them: ISO 8601 in UTC, "2017-05-04T13:45:00Z". Reading also accepts
 * fractional seconds and a missing 'Z'. JSON null stays null.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {

    /**
     * SimpleDateFormat is not thread-safe, so read and write are synchronized on the adapter.
     */
    private final DateFormat format = utc("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private final DateFormat[] readFormats = {
            format,
            utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
            utc("yyyy-MM-dd'T'HH:mm:ss"),
            utc("yyyy-MM-dd'T'HH:mm:ss.SSS")
    };

    /**
     * Locale.US keeps digits and symbols ASCII whatever the device locale.
     */
    private static DateFormat utc(String pattern) {
        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat;
    }

    @Override
    public synchronized void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(format.format(value));
        }
    }

    @Override
    public synchronized Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        // a form only counts when it reads the whole text
        for (DateFormat readFormat : readFormats) {
            ParsePosition position = new ParsePosition(0);
            Date date = readFormat.parse(text, position);
            // "2017-05-04T13:45:00" (19 characters) fails both 'Z' patterns and is read by the
            // third, which ends at index 19; a pattern that parses only a prefix is skipped.
            if (date != null && position.getIndex() == text.length()) {
                return date;
            }
        }
        // Text that matches no pattern fails the whole Gson parse.
        throw new JsonSyntaxException("Not a date: " + text);
    }
}
