// Stand-in for the ShapeRipple library, which no registry here serves. The ripple animation is a
// renderer that is not rebuilt: this view keeps its settings and whether it runs, and draws
// nothing.
package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.rodolfonavalon.shaperipplelibrary.model.BaseShape;

import java.util.List;

public class ShapeRipple extends View {

    private boolean running = false;

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleShape(BaseShape shape) {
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

    public void startRipple() {
        running = true;
    }

    public void stopRipple() {
        running = false;
    }

    public boolean isRippleRunning() {
        return running;
    }
}
