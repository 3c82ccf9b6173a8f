// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: loads feed ads, titles built from the code id.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static int serial;

    /** Answers on the main looper: the slot's count of ads, or an error for an empty code id. */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        // Builds ads locally with no network request, unlike the SDK, which fetches them from its
        // ad server.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(404, "no ad for an empty code id");
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                int n = ++serial;
                ads.add(new TTFeedAd("ad " + n + " of " + slot.codeId, "text of ad " + n));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
