// Stand-in for the BlurView library, which no registry here serves: RenderScript's GPU blur is a
// renderer that is not rebuilt.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}
