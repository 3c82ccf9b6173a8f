/*
 * The callback a splash ad widget uses to report that it was shown or that it closed.
 */
package com.pelsatra.reader.ad;

/**
 * Tells the host whether the splash ad was shown and when the splash closes.
 */
public interface SplashCallback {
    void onSplashShown(boolean shown);

    void onSplashClosed();
}
