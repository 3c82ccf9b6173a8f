/*
 * Runs one splash ad from the com.qq.e SDK, using this FrameLayout as its container, and tells the
 * app through a SplashCallback when the splash was shown and when to close it. load records the
 * start time, reports the request and creates a SplashAD with this object as container and
 * listener and a 5000 ms limit. A presented ad sends onSplashShown(true), and a dismissed ad
 * closes the splash. On failure onSplashShown(false) is sent at once and the close is delayed
 * until 5000 ms after load, or comes at once if that time has already passed. Listeners and
 * AdReporter receive the load, exposure, click and failure events.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.miser.ad.AdRequest;
import com.miser.ad.AdView;
import com.miser.ad.widget.AdListener;
import com.miser.ad.widget.SplashAdWidget;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.pelsatra.reader.ad.AdReporter;
import com.pelsatra.reader.ad.SplashCallback;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通SDK 闪屏广告
 */
public class GDTSDK_SplashAdView extends FrameLayout implements SplashAdWidget, SplashADListener {

    /**
     * A single callback, set and cleared by the owner; while it is null, no one is told about
     * shown or closed.
     */
    private SplashCallback splashCallback;
    private AdView adView;
    private List<AdListener> listeners;
    private AdRequest adRequest;
    private Activity activity;
    /**
     * Wall-clock milliseconds at load, read only to size the close delay in onNoAD.
     */
    private long startTime;

    public GDTSDK_SplashAdView(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void load(@NonNull AdRequest adRequest) {
        this.adRequest = adRequest;
        startTime = System.currentTimeMillis();

        //上报请求
        AdReporter.reportRequest(this.adRequest);

        // The SDK object isn't kept in a field; it is given this view as both container and
        // listener, and destroy has an empty body.
        new SplashAD(activity, this, "GDT_APP_ID_PLACEHOLDER", adRequest.adPosId, this, 5000);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
    }

    @Override
    public void addListener(@NonNull AdListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull AdListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void setOnSplashAdCallback(SplashCallback callback) {
        this.splashCallback = callback;
    }

    @Override
    public void clearSplashCallback(SplashCallback callback) {
        // Clears whatever callback is set; the argument is not compared with it.
        this.splashCallback = null;
    }

    @Override
    public void onADDismissed() {
        closeSplash();
    }

    @Override
    public void onNoAD(AdError error) {
        if (adView != null) {
            Logger.error(adView.getAdPosition() + " :: onNoAD :: " + error.getErrorMsg());
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }
        if (splashCallback != null) {
            // The app learns of the failure at once, while closing waits for the delay below.
            splashCallback.onSplashShown(false);
        }
        //上报请求失败
        AdReporter.reportFailure(adRequest, error.getErrorCode(), error.getErrorMsg());
        // 需要计算请求消耗的时间和延时时间的间隔
        long costTime = System.currentTimeMillis() - startTime;
        // Posting to the main looper runs onSplashClosed on the UI thread. splashCallback is read
        // only when the runnable runs, so a callback cleared in the meantime is not told.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                closeSplash();
            }
        }, Math.max(0L, 5000L - costTime));
    }

    @Override
    public void onADPresent() {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: onADPresent");
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadOk();
        }
        if (splashCallback != null) {
            // Sent after the listeners hear of the loaded data; closing is left to onADDismissed.
            splashCallback.onSplashShown(true);
        }
    }

    @Override
    public void onADClicked() {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: onADClicked");
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }
        //上报广告点击
        AdReporter.reportClick(adRequest);
    }

    @Override
    public void onADTick(long millisLeft) {

    }

    @Override
    public void onADExposure() {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: onADExposure");
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onExposed();
        }
        //上报曝光次数
        AdReporter.reportExposure(adRequest);
    }

    /**
     * Shared by the dismiss path and the delayed failure path; with no callback set, it does
     * nothing.
     */
    private void closeSplash() {
        if (splashCallback != null) {
            splashCallback.onSplashClosed();
        }
    }

}
