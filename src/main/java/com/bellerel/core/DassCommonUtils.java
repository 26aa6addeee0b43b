package com.bellerel.core;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number and duration formats shared by the panel's screens and services.
 */
public final class DassCommonUtils {

    private DassCommonUtils() {
    }

    /**
     * The value rounded half-up to scale decimals: 2.345 at scale 2 is 2.35.
     */
    public static double double2Scale(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A ratio as a percentage rounded to scale decimals: 0.8567 at scale 2 is 85.67.
     */
    public static double getPercentage(double ratio, int scale) {
        return double2Scale(ratio * 100, scale);
    }

    /**
     * Milliseconds as hours:minutes:seconds, hours not wrapping at a day: 90000 is "00:01:30".
     */
    public static String longDuration2StrTime(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * As {@link #longDuration2StrTime(long)} with the milliseconds: 90250 is "00:01:30.250".
     */
    public static String longDuration2StrTimeWithMiliseconds(long millis) {
        return longDuration2StrTime(millis) + String.format(".%03d", millis % 1000);
    }
}
