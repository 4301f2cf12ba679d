/*
 * Application on the multidex base that calls PushInitializer.init once, after the base onCreate.
 */
package com.synevio.painterly;

import com.synevio.painterly.utils.PushInitializer;

public class PainterlyApp extends android.support.multidex.MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        PushInitializer.init(this);
    }
}
