// Stand-in for the ad host's listener (com.miser.ad) that widgets tell what happened.
package com.miser.ad.widget;

public interface AdListener {
    void onDataLoadOk();

    void onDataLoadFailed(int code, String message);

    void onDataLoadFailed();

    void onExposed();

    void onClicked();
}
