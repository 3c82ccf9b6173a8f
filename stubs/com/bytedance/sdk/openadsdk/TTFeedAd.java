// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: one feed ad, text only.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
    private final String description;

    TTFeedAd(String title, String description) {
        super(title);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the same mode for every ad, whereas the SDK reports each ad's own.
     */
    public int getImageMode() {
        return 3; // one large image
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList(); // no images: the widget shows its placeholder
    }
}
