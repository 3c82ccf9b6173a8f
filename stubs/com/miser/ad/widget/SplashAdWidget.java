// Stand-in for the ad host's splash widget contract (com.miser.ad).
package com.miser.ad.widget;

import com.pelsatra.reader.ad.SplashCallback;

public interface SplashAdWidget extends AdWidget {
    void setOnSplashAdCallback(SplashCallback callback);

    void clearSplashCallback(SplashCallback callback);
}
