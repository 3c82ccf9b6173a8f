/*
 * Shows feed ads from the com.bytedance.sdk.openadsdk SDK as a banner with a title, a description
 * and an image, and rotates through them when the request has a positive playInterval. load hides
 * the view and requests ads. onFeedAdLoad queues the ads and, if nothing is rendered, calls
 * refresh, which binds the next queued ad to the views and registers the whole view for clicks.
 * With rotation on, refresh refills the queue when it runs dry and schedules itself through
 * refreshHandler every playInterval seconds. pause cancels that tick, resume fires one at once,
 * and destroy stops it by clearing adView. Show, click and failure events go to the listeners and
 * to AdReporter.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.miser.ad.AdRequest;
import com.miser.ad.AdView;
import com.miser.ad.widget.AdListener;
import com.miser.ad.widget.AdWidget;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.AdReporter;
import com.pelsatra.reader.ad.TTAdManagerHolder;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 穿山甲信息流 Banner 广告，支持轮播
 */
public class TTFeed_BannerView extends ConstraintLayout implements TTAdNative.FeedAdListener, TTNativeAd.AdInteractionListener, AdWidget {

    /**
     * The what code of the only message refreshHandler handles; removeMessages with it drops any
     * pending rotation tick.
     */
    private final int refreshWhat = 1001;
    private AdView adView;
    private AdRequest adRequest;
    private Activity activity;
    private List<AdListener> listeners;
    /**
     * Ads loaded but not yet shown: onFeedAdLoad appends and each refresh takes one.
     */
    private Queue<TTFeedAd> feedAdQueue = new LinkedList<>();
    private TTFeedAd currentFeedAd;
    private TTAdNative ttAdNative;
    private AdSlot adSlot;
    private TextView titleView;
    private TextView descView;
    private ImageView imageView;
    /**
     * True only while refresh has bound an ad; onFeedAdLoad uses it to decide whether to render
     * new ads at once.
     */
    private boolean rendered;

    /**
     * Runs on the main looper. Each tick drops the current ad and calls refresh, which shows the
     * next queued ad and, with rotation on, schedules the following tick.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            currentFeedAd = null;
            refresh();
        }
    };

    public TTFeed_BannerView(@NonNull Activity context) {
        super(context);
        this.activity = context;

        // Inflating with this as the root attaches the layout, so the findViewById calls below
        // search it.
        LayoutInflater.from(activity).inflate(R.layout.layout_tt_feed_banner, this);
        titleView = findViewById(R.id.tv_native_ad_title);
        descView = findViewById(R.id.tv_native_ad_desc);
        imageView = findViewById(R.id.iv_native_image);
    }

    @Override
    public void load(@NonNull AdRequest adRequest) {
        this.adRequest = adRequest;
        // Stays hidden until refresh binds the first ad; nothing in this class hides it again.
        setVisibility(GONE);
        rendered = false;
        loadAd();
    }

    @Override
    public void refresh() {
        rendered = false;
        // If the AdView isn't ready or the queue is empty, the views keep the previous ad's text
        // and image, and rendered stays false.
        if (adView != null && adView.isReady()) {
            currentFeedAd = feedAdQueue.poll();
            if (currentFeedAd != null) {
                setVisibility(VISIBLE);
                titleView.setText(currentFeedAd.getTitle());
                descView.setText(currentFeedAd.getDescription());
                renderImage(currentFeedAd);
                registerInteraction(currentFeedAd);
                rendered = true;
                Logger.info(adView.getAdPosition() + " :: render :: " + currentFeedAd.getTitle());
            }
        }
        // 轮播, until destroy clears adView
        if (adView != null && adRequest.playInterval > 0) {
            // 队列没有广告
            if (feedAdQueue.isEmpty()) {
                // With playInterval 0 or less this branch is skipped, so one ad is requested by
                // load and no refill follows.
                loadAd();
            }
            // Removing first keeps at most one tick pending when refresh is reached both from
            // onFeedAdLoad and from the handler.
            refreshHandler.removeMessages(refreshWhat);
            // Example: playInterval 30 schedules the next tick in 30 * 1000L = 30000 ms. The long
            // literal keeps the product from overflowing int.
            refreshHandler.sendEmptyMessageDelayed(refreshWhat, adRequest.playInterval * 1000L);
        }
    }

    @Override
    public void resume() {
        if (adRequest != null) {
            // Sends the tick immediately, so resuming shows the next queued ad at once and
            // restarts the timer; before any load, nothing is sent.
            refreshHandler.sendEmptyMessage(refreshWhat);
        }
    }

    @Override
    public void pause() {
        // Only cancels the timer; the current ad stays on screen.
        refreshHandler.removeMessages(refreshWhat);
    }

    @Override
    public void destroy() {
        refreshHandler.removeMessages(refreshWhat);
        currentFeedAd = null;
        // With adView null, any later refresh shows nothing and schedules no tick; the queue and
        // listeners are kept.
        adView = null;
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
    public void onError(int code, String message) {
        if (adView != null) {
            // No retry here; with rotation on, the next tick finds the queue empty and requests
            // again.
            Logger.error(adView.getAdPosition() + " :: onError :: " + message);
        }
        // 回调父容器
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed(code, message);
        }
        // 上报请求失败
        AdReporter.reportFailure(adRequest, code, message);
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        if (list != null && !list.isEmpty()) {
            // Queued before listeners are told, unlike the success-then-queue order of the other
            // widgets.
            feedAdQueue.addAll(list);
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadOk();
        }
        // 没有在展示时，直接渲染广告
        if (!rendered) {
            // Refills that arrive while an ad is shown only wait for the next tick.
            refresh();
        }
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: 展示 :: " + ttNativeAd.getTitle());
        }
        // 回调父容器
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onExposed();
        }

        //上报曝光次数
        AdReporter.reportExposure(adRequest);
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: 点击 :: " + ttNativeAd.getTitle());
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }

        //上报广告点击
        AdReporter.reportClick(adRequest);
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        if (adView != null) {
            // Reports a click just like onAdClicked; each of the two callbacks reports one click
            // when it fires.
            Logger.info(adView.getAdPosition() + " :: 点击 :: " + ttNativeAd.getTitle());
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }

        //上报广告点击
        AdReporter.reportClick(adRequest);
    }

    private void loadAd() {
        // Every call, including refills from refresh, is reported as one request.
        getTTAdNative().loadFeedAd(getAdSlot(), this);
        //上报请求
        AdReporter.reportRequest(adRequest);
    }

    private void renderImage(@NonNull TTFeedAd feedAd) {

        // Image modes 2 and 4 get a 152:100 frame; every other mode gets 178:100.
        switch (feedAd.getImageMode()) {
            case 2:
            case 4:
                setAdPicSize(152);
                break;
            default:
                setAdPicSize(178);
                break;
        }

        List<TTImage> imageList = feedAd.getImageList();
        // Only the first image is used; with no images, or with a null or invalid first image, the
        // bundled default_banner drawable is shown.
        if (imageList == null || imageList.isEmpty()) {
            ImageLoader.load(getContext(), R.drawable.default_banner, imageView);
            return;
        }

        TTImage image = imageList.get(0);
        if (image == null || !image.isValid()) {
            ImageLoader.load(getContext(), R.drawable.default_banner, imageView);
            return;
        }
        ImageLoader.load(getContext(), image.getImageUrl(), R.drawable.default_banner, imageView);
    }

    // 图片宽高比为 widthRatio:100
    private void setAdPicSize(int widthRatio) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Example: 152 gives "152:100", so ConstraintLayout makes the image 1.52 times as wide as
        // it is tall.
        layoutParams.dimensionRatio = widthRatio + ":100";
        imageView.setLayoutParams(layoutParams);
    }

    private void registerInteraction(@NonNull TTNativeAd nativeAd) {
        // 整个控件可点击
        nativeAd.registerViewForInteraction(this, this, this);
    }

    private TTAdNative getTTAdNative() {
        if (ttAdNative == null) {
            // Created on the first request and reused for the life of this view.
            ttAdNative = TTAdManagerHolder.get().createAdNative(activity);
        }
        return ttAdNative;
    }

    private AdSlot getAdSlot() {
        if (adSlot == null) {
            // Built once from the request current at that time; later loads reuse it even if
            // adPosId or playInterval change. Example: playInterval 30 sets a count of 2, and 0
            // sets a count of 1.
            adSlot = new AdSlot.Builder()
                    .setCodeId(adRequest.adPosId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(adRequest.playInterval > 0 ? 2 : 1) //轮播时请求2条
                    .build();
        }
        return adSlot;
    }

}
