/*
 * Creates one TTAdManager on the first get() and returns that same one afterwards; get is
 * synchronized, so first calls that race still create only one.
 */
package com.pelsatra.reader.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the app's one TTAdManager.
 */
public class TTAdManagerHolder {
    private static TTAdManager manager;

    public static synchronized TTAdManager get() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
