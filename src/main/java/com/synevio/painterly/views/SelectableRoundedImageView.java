package com.synevio.painterly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A style's thumbnail in the style row.
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * The two-argument constructor lets the view be inflated from layout XML.
     */
    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
