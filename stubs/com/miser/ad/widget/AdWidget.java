// Stand-in for the ad host's widget contract (com.miser.ad), in the form the widgets implement.
package com.miser.ad.widget;

import android.view.View;

import com.miser.ad.AdRequest;
import com.miser.ad.AdView;

public interface AdWidget {
    void load(AdRequest request);

    void refresh();

    void resume();

    void pause();

    void destroy();

    void addListener(AdListener listener);

    void removeListener(AdListener listener);

    void setAdView(AdView adView);

    View getRealView();
}
