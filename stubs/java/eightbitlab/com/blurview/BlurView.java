// Stand-in for the BlurView library, which no registry here serves. The GPU blur is a renderer
// that is not rebuilt: this layer veils what lies behind it with translucent white instead.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout implements BlurViewFacade {

    public BlurView(Context context) {
        super(context);
        setBackgroundColor(Color.argb(170, 255, 255, 255));
    }

    public BlurViewFacade setupWith(ViewGroup root) {
        return this;
    }

    @Override
    public BlurViewFacade setFrameClearDrawable(Drawable drawable) {
        return this;
    }

    @Override
    public BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm) {
        return this;
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        return this;
    }

    @Override
    public BlurViewFacade setHasFixedTransformationMatrix(boolean fixed) {
        return this;
    }
}
