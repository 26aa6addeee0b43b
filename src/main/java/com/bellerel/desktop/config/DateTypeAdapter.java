/*
 * Gson calls write to serialize a Date and read to deserialize one; each call builds its own
 * SimpleDateFormat, because that class keeps mutable state and cannot be shared between threads.
 */
package com.bellerel.desktop.config;

import com.bellerel.desktop.constants.AppConstants;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes and reads the dates of the RabbitMQ messages as text in
 * {@link AppConstants#DATE_FORMAT_PATTERN_RABBIT}; null stays null.
 */
public class DateTypeAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(new SimpleDateFormat(AppConstants.DATE_FORMAT_PATTERN_RABBIT).format(value));
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // Peek first: nextString would throw on a JSON null token, so null must be consumed
        // separately.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            // parse(String) reads from the start of the text and may ignore trailing characters.
            return new SimpleDateFormat(AppConstants.DATE_FORMAT_PATTERN_RABBIT).parse(text);
        } catch (ParseException e) {
            // Wrapping in IOException lets Gson report the bad text as a read failure.
            throw new IOException("Not a date in " + AppConstants.DATE_FORMAT_PATTERN_RABBIT + ": " + text, e);
        }
    }
}
