// Stand-in for the ad SDK com.bytedance.sdk.openadsdk: an image of a feed ad.
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    boolean isValid();

    String getImageUrl();
}
