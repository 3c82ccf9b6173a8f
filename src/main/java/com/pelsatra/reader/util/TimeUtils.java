/*
 * The current Unix time in whole seconds, the unit Book.lastDate uses.
 */
package com.pelsatra.reader.util;

public class TimeUtils {
    /**
     * Now in seconds, as the server's readtime.
     */
    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
