// Stand-in for the ad SDK com.check.ox.sdk: what the float ad view tells its listener.
package com.check.ox.sdk;

public interface LionListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onLoadFailed();

    void onAdClick();

    void onAdExposure();

    void onCloseClick();
}
