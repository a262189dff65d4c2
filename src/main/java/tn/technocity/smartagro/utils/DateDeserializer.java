/*
 * Gson deserializer that reads a JSON string as a UTC date and time with one shared formatter.
 */
package tn.technocity.smartagro.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * Shared static formatter; SimpleDateFormat is not thread-safe, so every use holds its lock.
     */
    public static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public Date deserialize(JsonElement jsonElement, Type typeOF, JsonDeserializationContext context)
            throws JsonParseException {
        String dateToParse = jsonElement.getAsString();
        synchronized (FORMATTER) {
            // The zone is set inside the lock before each parse, so the text is read as UTC even
            // if other code changed the formatter's zone.
            FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return FORMATTER.parse(dateToParse.replaceAll("Z$", "+0000"));
            } catch (ParseException exc) {
                // A parse failure is rethrown as JsonParseException, so Gson reports it as a bad
                // JSON value.
                throw new JsonParseException(exc);
            }
        }
    }
}
