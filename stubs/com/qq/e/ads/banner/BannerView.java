// Stand-in for the ad SDK com.qq.e: a banner that shows one ad, its title built from the position id.
package com.qq.e.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends TextView {
    private static int serial;
    private final String posId;
    private BannerADListener listener;

    public BannerView(Context context, ADSize size, String appId, String posId) {
        super(context);
        this.posId = posId;
    }

    public void setRefresh(int seconds) {
        // rotation is not modelled
    }

    public void setShowClose(boolean show) {
        // no close button is modelled
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper: one ad, or no ad for an empty position id. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return; // destroyed
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(404, "no ad for an empty position id"));
                return;
            }
            setText("ad " + (++serial) + " of " + posId);
            setOnClickListener(v -> listener.onADClicked());
            listener.onADReceiv();
            // Exposure is checked once, right after the load, where the SDK reports it whenever
            // the banner comes on screen; onADClosed is never called here.
            if (isShown()) {
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
