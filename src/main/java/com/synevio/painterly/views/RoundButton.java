/*
 * A frame that holds a toggle image and an icon image, inflated from a layout, with a checked flag
 * that picks the on or off toggle image. toggle flips the flag without effects. setChecked also
 * sets the icon and pulses the toggle image.
 */
package com.synevio.painterly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.synevio.painterly.R;

/**
 * 自定义圆形按钮
 */
public class RoundButton extends FrameLayout {

    private boolean checked;
    private ImageView toggleView;
    private ImageView iconView;

    public RoundButton(Context context) {
        super(context);
        initViews();
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * Inflates the round button layout into this frame. The toggle and icon children come from
     * that layout.
     */
    private void initViews() {
        // Attaches the layout's children to this frame, so the two finds below resolve before
        // toggle or setChecked is called.
        inflate(getContext(), R.layout.round_button, this);
        toggleView = (ImageView) findViewById(R.id.toggle);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    public void toggle() {
        checked = !checked;
        // Switches the toggle image only, with no animation, between the checked and unchecked
        // images also used in setChecked.
        toggleView.setImageResource(checked ? R.drawable.round_button_on : R.drawable.round_button_off);
    }

    public void setChecked(boolean checked) {
        iconView.setImageResource(R.drawable.round_button_icon);
        this.checked = checked;
        toggleView.setImageResource(checked ? R.drawable.round_button_on : R.drawable.round_button_off);

        // Scales from 1.0 to 1.1 about the centre. Reverse mode with 6 repeats gives seven 150 ms
        // runs, about 1050 ms in all, ending on a grow. fillAfter false then returns the image to
        // normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1,1.1f,1,1.1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnimation.setRepeatCount(6);
        scaleAnimation.setDuration(150);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setFillAfter(false);
        toggleView.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }
}
