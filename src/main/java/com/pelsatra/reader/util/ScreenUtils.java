/*
 * Reads the screen width from the system Resources, so callers need no Context.
 */
package com.pelsatra.reader.util;

import android.content.res.Resources;

public class ScreenUtils {
    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
