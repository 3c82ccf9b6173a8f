/*
 * A title bar view that inflates its own layout into itself in the XML constructor and keeps
 * references to its three parts. A screen sets the title text through it, sets the left view's
 * click listener and gets the right image to configure.
 */
package com.pelsatra.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsatra.reader.R;

/**
 * A screen's title bar: a back button on the left, the title in the middle and an image on the right.
 */
public class TitleBar extends RelativeLayout {
    private View mLeftView;
    private TextView mMiddleText;
    private ImageView mRightImageView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root makes the inflated views its children, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        mLeftView = findViewById(R.id.titleLeft);
        mMiddleText = findViewById(R.id.titleMiddle);
        mRightImageView = findViewById(R.id.titleRight);
    }

    public void setMiddleText(String text) {
        mMiddleText.setText(text);
    }

    public void setLeftImageViewOnClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    /**
     * Returned as is, so a screen sets the image and its click itself.
     */
    public ImageView getRightImageView() {
        return mRightImageView;
    }
}
