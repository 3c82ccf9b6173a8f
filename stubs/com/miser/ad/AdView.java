// Stand-in for the ad host's slot view (com.miser.ad) that holds a widget's real view.
package com.miser.ad;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final String position;

    public AdView(Context context, String position) {
        super(context);
        this.position = position;
    }

    public String getAdPosition() {
        return position;
    }

    /** True while attached to a window and shown. */
    public boolean isReady() {
        return isAttachedToWindow() && isShown();
    }
}
