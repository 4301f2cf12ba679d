package com.synevio.painterly.views;

import android.content.Context;
import android.widget.Button;

import com.synevio.painterly.R;

/**
 * A share target in the share menu, named by its share id.
 */
public class ShareTargetButton extends Button {

    public ShareTargetButton(Context context, int shareId) {
        super(context);
        setAllCaps(false);
        // shareId is a string resource id, so this looks the text up. An unknown id throws
        // Resources.NotFoundException.
        setText(shareId);
        setTextColor(getResources().getColor(R.color.text_color));
        setBackgroundResource(R.drawable.bubble_author);
    }
}
