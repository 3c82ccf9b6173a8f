// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: one native ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

public class TTNativeAd {
    private final String title;

    TTNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Tells the exposure if the container is on screen; a click on clickView tells a click. */
    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        clickView.setOnClickListener(v -> listener.onAdClicked(v, this));
        // Exposure is checked only once, here at registration, where the SDK keeps watching the
        // container and reports it when it later comes on screen.
        if (container.isShown()) {
            listener.onAdShow(this);
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
