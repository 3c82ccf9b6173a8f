/*
 * Wraps an SDK ad wall view as an AdWidget that can reload itself on a timer. load stores the
 * request and calls refreshAd. refreshAd loads the ad by its numeric position id and, when
 * playInterval is above zero, queues a main-thread message that calls refreshAd again, so reloads
 * repeat every playInterval seconds. pause and destroy cancel the queued message, and resume sends
 * it at once if a request was loaded. SDK callbacks are passed to the registered AdListeners, and
 * clicks and exposures are also reported with the stored request.
 */
package com.pelsatra.reader.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.check.ox.sdk.LionListener;
import com.check.ox.sdk.LionWallView;
import com.miser.ad.AdRequest;
import com.miser.ad.AdView;
import com.miser.ad.widget.AdListener;
import com.miser.ad.widget.AdWidget;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.AdReporter;

import java.util.ArrayList;
import java.util.List;

public class TUIASDK_FloatAdView extends FrameLayout implements LionListener, AdWidget {
    /**
     * Message code for the reload loop; removing it before each send keeps at most one reload
     * queued.
     */
    private final int playMessageId = 1001;
    private LionWallView wallView;
    private List<AdListener> listeners;
    private AdRequest adData;
    /**
     * Bound to the main looper, so each reload runs on the UI thread whichever thread queued it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refreshAd();
        }
    };

    public TUIASDK_FloatAdView(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_tuia_float_ad, this);

        wallView = findViewById(R.id.lionWallView);
        // Routes the SDK's load, click and exposure callbacks to this view's listener fan-out
        // methods.
        wallView.setAdListener(this);
    }

    @Override
    public void setAdView(AdView view) {

    }

    @Override
    public void load(@NonNull AdRequest data) {
        adData = data;

        refreshAd();
    }

    @Override
    public void resume() {
        if (adData != null) {
            // Clearing first and sending with no delay restarts the cycle now instead of after a
            // full interval.
            handler.removeMessages(playMessageId);
            handler.sendEmptyMessage(playMessageId);
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void pause() {
        handler.removeMessages(playMessageId);
    }

    @Override
    public void destroy() {
        handler.removeMessages(playMessageId);
        // The null check lets destroy run more than once.
        if (wallView != null) {
            wallView.destroy();
            wallView = null;
        }
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void onCloseClick() {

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
        // addListener accepts duplicates, and this removes only one copy.
        if (listeners == null || !listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void onReceiveAd() {
        // The condition rechecks null and size on each pass, so an empty or absent list notifies
        // no one.
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadOk();
        }
    }

    @Override
    public void onFailedToReceiveAd() {
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed();
        }
    }

    @Override
    public void onLoadFailed() {
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed();
        }
    }

    @Override
    public void onAdClick() {
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }
        AdReporter.reportClick(adData);
    }

    @Override
    public void onAdExposure() {
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onExposed();
        }
        AdReporter.reportExposure(adData);
    }

    private void refreshAd() {
        // Empty or non-numeric ids skip the SDK load but still reschedule and report: "123" loads
        // position 123, while "12a" loads nothing.
        if (!TextUtils.isEmpty(adData.adPosId) && TextUtils.isDigitsOnly(adData.adPosId)) {
            wallView.loadAd(Integer.valueOf(adData.adPosId));
        }
        // reload periodically while a play interval is configured
        if (adData.playInterval > 0) {
            handler.removeMessages(playMessageId);
            // playInterval is in seconds, and the long literal keeps the product in long: 30 gives
            // a 30000 ms delay.
            handler.sendEmptyMessageDelayed(playMessageId, adData.playInterval * 1000L);
        }

        AdReporter.reportLoad(adData);
    }
}
