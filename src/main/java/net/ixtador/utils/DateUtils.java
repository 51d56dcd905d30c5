/*
 * Formats millisecond epoch timestamps as date or time text in the default locale and time zone,
 * through one shared instance that holds no state.
 */
package net.ixtador.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps in the device's time zone.
 */
public class DateUtils {
    private static final DateUtils INSTANCE = new DateUtils();

    public static DateUtils getInstance() {
        return INSTANCE;
    }

    // For example "31.12.2024".
    public String toSimpleDate(long ms) {
        // A fresh SimpleDateFormat on each call avoids sharing a formatter, which is not
        // thread-safe.
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(ms));
    }

    // For example "17:05".
    public String toTime(long ms) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(ms));
    }
}
