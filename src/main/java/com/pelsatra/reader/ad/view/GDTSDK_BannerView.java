/*
 * Shows one banner from the com.qq.e banner SDK inside this FrameLayout and passes its events on
 * to the registered AdListener objects and to AdReporter. The owner calls setAdView and
 * addListener, then load. load builds the SDK banner, attaches it as a child and starts the
 * request. After that, the SDK drives the view through the BannerADListener callbacks on this
 * object. The request's playInterval goes to the SDK through setRefresh, and refresh, resume and
 * pause have empty bodies here.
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
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.pelsatra.reader.ad.AdReporter;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通SDK Banner广告
 */
public class GDTSDK_BannerView extends FrameLayout implements AdWidget, BannerADListener {

    /**
     * Used only for its ad position in log lines; while it is null, logging is skipped but
     * listeners and reports still run.
     */
    private AdView adView;
    /**
     * Created on the first addListener call; until then it is null, and every callback loop checks
     * for that before reading it.
     */
    private List<AdListener> listeners;
    private BannerView bannerView;
    private AdRequest adRequest;
    private Activity activity;
    /**
     * Set when onNoAD has requested again; cleared by load and by a received ad.
     */
    private boolean retried;

    public GDTSDK_BannerView(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void load(@NonNull AdRequest adRequest) {
        this.adRequest = adRequest;
        retried = false;

        bannerView = new BannerView(activity, ADSize.BANNER, "GDT_APP_ID_PLACEHOLDER", adRequest.adPosId);
        // The interval is handed to the SDK as it stands; this class keeps no timer of its own.
        bannerView.setRefresh(adRequest.playInterval);
        // 不显示关闭按钮
        bannerView.setShowClose(false);
        bannerView.setADListener(this);
        addView(bannerView);
        // The request is reported once per load call.
        bannerView.loadAD();

        //上报请求
        AdReporter.reportRequest(this.adRequest);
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
        // Releases the SDK banner only; it stays attached as a child and the listeners are kept.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void addListener(@NonNull AdListener listener) {
        // Duplicates are kept, so a listener added twice receives each callback twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(@NonNull AdListener listener) {
        // List.remove drops only the first occurrence, so one call undoes one addListener.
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
        if (adView != null) {
            Logger.error(adView.getAdPosition() + " :: onNoAD :: " + error.getErrorMsg());
        }
        // 回调父容器
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            // Every failure, including one that follows the retry, reaches each listener.
            listeners.get(i).onDataLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }
        // Requests again on the same view right after a failure, once until an ad arrives. This
        // retry does not go through reportRequest, so only the failure is reported.
        if (bannerView != null && !retried) {
            retried = true;
            bannerView.loadAD();
        }
        //上报请求失败
        AdReporter.reportFailure(adRequest, error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADReceiv() {
        // Clearing the flag here lets a later failure retry once more. For example: fail, retry,
        // ad arrives, fail again, retry again.
        retried = false;
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            // Listeners only learn that data arrived; exposure comes separately through
            // onADExposure.
            listeners.get(i).onDataLoadOk();
        }
    }

    @Override
    public void onADExposure() {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: onADExposure :: " + adRequest);
        }
        // 回调父容器
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onExposed();
        }
        //上报曝光次数
        AdReporter.reportExposure(adRequest);
    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADClicked() {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: onADClicked :: " + adRequest);
        }
        // 回调父容器
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }
        //上报广告点击
        AdReporter.reportClick(adRequest);
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {
    }

}
