/*
 * Shows full-width native express ads from the com.qq.e SDK one at a time inside this FrameLayout,
 * keeping loaded but unshown ads in a queue. load clears the rendered flag and requests ads.
 * onADLoaded queues what arrives and, when nothing is on screen, calls refresh. refresh destroys
 * the ad on screen, takes the next one from the queue, renders and attaches it, and requests more
 * whenever the queue ends up empty. Exposure, click and failure callbacks are passed to the
 * listeners and to AdReporter.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.miser.ad.AdRequest;
import com.miser.ad.AdView;
import com.miser.ad.widget.AdListener;
import com.miser.ad.widget.AdWidget;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.pelsatra.reader.ad.AdReporter;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 广点通SDK 阅读页信息流广告
 */
public class GDTSDK_ReadAdView extends FrameLayout implements AdWidget, NativeExpressAD.NativeExpressADListener {

    private AdView adView;
    private List<AdListener> listeners;
    private NativeExpressAD nativeAd;
    /**
     * FIFO of ads loaded but not yet shown: onADLoaded appends, refresh takes one per call, and
     * destroy drains it.
     */
    private Queue<NativeExpressADView> adViewQueue = new LinkedList<>();
    private AdRequest adRequest;
    /**
     * The ad now attached; refresh destroys it and empties the container before the next one is
     * added.
     */
    private NativeExpressADView currentAdView;
    private Activity activity;
    /**
     * True only while refresh has put an ad on screen; onADLoaded reads it to decide whether new
     * ads are shown at once or only queued.
     */
    private boolean rendered;

    public GDTSDK_ReadAdView(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void load(@NonNull AdRequest adRequest) {
        this.adRequest = adRequest;
        rendered = false;
        loadAd();
    }

    @Override
    public void refresh() {
        // Cleared first, so if the AdView isn't ready or the queue is empty, the next onADLoaded
        // shows an ad straight away.
        rendered = false;
        if (adView != null && adView.isReady()) {
            if (currentAdView != null) {
                // The old ad is destroyed before its view is removed; removeAllViews in this
                // method is the only place children are detached.
                currentAdView.destroy();
                removeAllViews();
            }
            // poll returns null on an empty queue, which leaves the container empty and rendered
            // false.
            currentAdView = adViewQueue.poll();
            if (currentAdView != null) {
                currentAdView.render();
                addView(currentAdView);
                rendered = true;
                Logger.info(adView.getAdPosition() + " :: render :: " + currentAdView.getBoundData().getTitle());
            }
        }
        // 队列没有广告时重新请求
        if (adViewQueue.isEmpty()) {
            // Example: the first request yields two ads; onADLoaded shows one and one waits. The
            // next refresh shows the second, leaves the queue empty and so calls loadAd.
            loadAd();
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // The ad on screen and every queued ad are destroyed.
        if (currentAdView != null) {
            currentAdView.destroy();
        }
        while (!adViewQueue.isEmpty()) {
            adViewQueue.poll().destroy();
        }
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
    public void onNoAD(AdError error) {
        // Failures are not retried here; the next refresh that finds the queue empty requests
        // again.
        if (adView != null) {
            Logger.error(adView.getAdPosition() + " :: onNoAD :: " + error.getErrorMsg());
        }
        // 回调父容器
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }
        //上报请求失败
        AdReporter.reportFailure(adRequest, error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            // Listeners hear success before the ads are queued, even when the list is null or
            // empty.
            listeners.get(i).onDataLoadOk();
        }
        if (list != null && !list.isEmpty()) {
            adViewQueue.addAll(list);
        }
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: onADLoaded :: " + adViewQueue.size());
        }
        // 没有在展示时，直接渲染广告
        if (!rendered) {
            // Ads arriving from a refill requested while one is on screen are only queued and wait
            // for the next refresh.
            refresh();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: 展示 :: " + nativeExpressADView.getBoundData().getTitle());
        }
        // 对广告进行曝光报告
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onExposed();
        }

        //上报曝光次数
        AdReporter.reportExposure(adRequest);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: 点击 :: " + nativeExpressADView.getBoundData().getTitle());
        }
        // 对广告进行点击报告
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }

        //上报广告点击
        AdReporter.reportClick(adRequest);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

    }

    private void loadAd() {
        // The SDK loader is built once, from the adPosId of the request current at that time, and
        // reused by every later load and refill.
        if (nativeAd == null) {
            // 宽度铺满，高度自适应
            nativeAd = new NativeExpressAD(activity,
                    new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "GDT_APP_ID_PLACEHOLDER", adRequest.adPosId, this);
        }
        // Asks the SDK for two ads per call; each call, including the refills from refresh, is
        // reported as one request.
        nativeAd.loadAD(2);
        //上报请求
        AdReporter.reportRequest(adRequest);
    }

}
