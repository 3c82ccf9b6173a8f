// Stand-in for the ad SDK com.check.ox.sdk: a float ad view, inflated from a layout.
package com.check.ox.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class LionWallView extends TextView {
    private static int serial;
    private LionListener listener;

    public LionWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(LionListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper: an ad with its title built from the id, or a failure for an id <= 0. */
    public void loadAd(int id) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return; // destroyed
            }
            if (id <= 0) {
                listener.onFailedToReceiveAd();
                return;
            }
            setText("ad " + (++serial) + " of " + id);
            setOnClickListener(v -> listener.onAdClick());
            listener.onReceiveAd();
            if (isShown()) {
                listener.onAdExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
