// Stand-in for QMUI's QMUIFrameLayout (not served): only the shadow call that the app makes.
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class QMUIFrameLayout extends FrameLayout {
    public QMUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rounds the corners by radius and casts a shadow of the elevation at the alpha. */
    public void setRadiusAndShadow(final int radius, int elevation, final float alpha) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                outline.setAlpha(alpha);
            }
        });
        setClipToOutline(true);
        setElevation(elevation);
    }
}
