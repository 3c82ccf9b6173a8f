// Stand-in for the ad SDK com.qq.e: a splash ad, its title built from the position id.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static int serial;

    /**
     * Starts the load; the answer comes on the main looper: no ad for an empty position id, else
     * the ad is put in the container and dismisses itself 3 s later.
     */
    public SplashAD(Context context, ViewGroup container, String appId, String posId, SplashADListener listener, int fetchDelay) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(404, "no ad for an empty position id"));
                return;
            }
            TextView ad = new TextView(context);
            ad.setText("ad " + (++serial) + " of " + posId);
            ad.setOnClickListener(v -> listener.onADClicked());
            container.addView(ad);
            listener.onADPresent();
            if (container.isShown()) {
                listener.onADExposure();
            }
            // The ad dismisses after a fixed 3 s, fetchDelay is ignored and onADTick is never
            // called, unlike the SDK, which ticks the countdown.
            main.postDelayed(listener::onADDismissed, 3000);
        });
    }
}
