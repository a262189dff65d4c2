package tn.technocity.smartagro.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.TimeZone;

/**
 * Two-way Gson adapter for Date: reads through DateDeserializer and writes with its formatter, so
 * dates go both ways as yyyy-MM-dd HH:mm:ss in UTC, e.g. 2024-01-02 10:00:00.
 */
public class DateTypeAdapter extends DateDeserializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date date, Type typeOfSrc, JsonSerializationContext context) {
        // SimpleDateFormat is not thread-safe, and FORMATTER is shared with DateDeserializer, so
        // it stays locked while its zone is set and while it formats.
        synchronized (FORMATTER) {
            FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new JsonPrimitive(FORMATTER.format(date));
        }
    }
}
