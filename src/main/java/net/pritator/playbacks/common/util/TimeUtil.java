package net.pritator.playbacks.common.util;

import java.util.Locale;

/**
 * Splits a number of seconds into the two halves of an "m:ss" label. Callers join them with ":";
 * minutes are not capped at 59, so callers that show hours work them out themselves.
 */
public class TimeUtil {

    /**
     * Whole minutes, without padding: 65 gives "1", 3725 gives "62".
     */
    public static String getMinutes(long seconds) {
        return String.valueOf(seconds / 60);
    }

    /**
     * Seconds past the minute, padded to two digits: 65 gives "05".
     */
    public static String getSeconds(long seconds) {
        return String.format(Locale.US, "%02d", seconds % 60);
    }
}
