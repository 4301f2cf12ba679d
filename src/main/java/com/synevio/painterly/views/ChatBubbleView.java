package com.synevio.painterly.views;

import android.content.Context;
import android.widget.TextView;

import com.synevio.painterly.R;

/**
 * A chat bubble: the painter's lines on a light bubble, the user's on the accent colour.
 */
public class ChatBubbleView extends TextView {

    public ChatBubbleView(Context context, boolean fromAuthor) {
        super(context);
        // 10 dp in pixels: at density 2.0 this gives 20 px at the sides and 10 px above and below.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextColor(getResources().getColor(R.color.text_color));
        setBackgroundResource(fromAuthor ? R.drawable.bubble_author : R.drawable.bubble_user);
    }
}
