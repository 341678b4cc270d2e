// Local stand-in of the app's API server: JSON, date and money helpers shared by its parts.
// Dates go out as "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC and are read leniently.
package com.mirotra.customer.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class Json {

    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private static final String[] READ_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MMM d, yyyy h:mm:ss a", "MMM d, yyyy HH:mm:ss"};

    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

    private Json() {
    }

    static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** Null when the text is empty or in no known form; plain digits are epoch milliseconds. */
    static Date parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        text = text.trim();
        if (text.matches("-?\\d{9,}")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : READ_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    static JsonElement toTree(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }

    static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement element;
        try {
            element = GSON.fromJson(text, JsonElement.class);
        } catch (RuntimeException e) {
            throw ApiError.invalid("The body is not valid JSON");
        }
        if (element == null || element.isJsonNull()) {
            return new JsonObject();
        }
        if (!element.isJsonObject()) {
            throw ApiError.invalid("The body must be a JSON object");
        }
        return element.getAsJsonObject();
    }

    static JsonElement get(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        if (e == null) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first present key of several accepted spellings. */
    static String firstStr(JsonObject o, String... keys) {
        for (String key : keys) {
            String value = str(o, key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    static Integer integer(JsonObject o, String key) {
        BigDecimal d = dec(o, key);
        return d == null ? null : d.intValue();
    }

    static Double dbl(JsonObject o, String key) {
        BigDecimal d = dec(o, key);
        return d == null ? null : d.doubleValue();
    }

    static BigDecimal dec(JsonObject o, String key) {
        return decimal(str(o, key), key);
    }

    static BigDecimal decimal(String text, String name) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw ApiError.invalid("'" + name + "' must be a number");
        }
    }

    static boolean bool(JsonObject o, String key) {
        String value = str(o, key);
        return value != null && Boolean.parseBoolean(value);
    }

    static Date date(JsonObject o, String key) {
        String value = str(o, key);
        Date date = parseDate(value);
        if (value != null && !value.isEmpty() && date == null) {
            throw ApiError.invalid("'" + key + "' is not a date");
        }
        return date;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject image(String imageId) {
        if (imageId == null) {
            return null;
        }
        JsonObject image = new JsonObject();
        image.addProperty("imageId", imageId);
        return image;
    }

    static BigDecimal money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Writes java.util.Date in the API's form and reads any of the accepted forms. */
    static final class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(formatDate(value));
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return parseDate(in.nextString());
        }
    }

    static JsonPrimitive text(String value) {
        return new JsonPrimitive(value);
    }
}
