// Stand-in for the ShapeRipple library, which no registry here serves. The ripple animation is a
// renderer that is not rebuilt: this view takes the settings and the start and stop calls, and
// draws nothing.
package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.rodolfonavalon.shaperipplelibrary.b.b_2;

import java.util.List;

public class ShapeRipple extends View {

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleShape(b_2 shape) {
    }

    public void setEnableRandomColor(boolean enable) {
    }

    public void setEnableRandomPosition(boolean enable) {
    }

    public void setRippleCount(int count) {
    }

    public void setRippleDuration(int millis) {
    }

    public void setRippleRandomColors(List<Integer> colors) {
    }

    /** Starts the ripple. */
    public void b() {
    }

    /** Stops the ripple. */
    public void d() {
    }
}
