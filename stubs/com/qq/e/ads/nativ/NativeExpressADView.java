// Stand-in for the ad SDK com.qq.e: the view of one native ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class NativeExpressADView extends TextView {
    private final BoundData data;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String title, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.data = new BoundData(title);
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked(this));
    }

    /** Shows the ad; its exposure is told on the main looper once it is on screen. */
    public void render() {
        // The title is set at once and neither onRenderSuccess nor onRenderFail is ever called,
        // unlike the SDK, which reports one of them after render.
        setText(data.getTitle());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isShown()) {
                listener.onADExposure(this);
            }
        });
    }

    public void destroy() {
        // nothing is held
    }

    public BoundData getBoundData() {
        return data;
    }

    public static class BoundData {
        private final String title;

        BoundData(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
