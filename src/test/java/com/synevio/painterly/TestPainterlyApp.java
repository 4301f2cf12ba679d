package com.synevio.painterly;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

/**
 * Robolectric runs this in place of PainterlyApp. On a device, the push SDK's bindService calls
 * reach no service, since its services are not declared; Robolectric would connect them with no
 * component, which the SDK cannot take.
 */
public class TestPainterlyApp extends PainterlyApp {

    @Override
    public void onCreate() {
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, "NoSuchService"), null);
        super.onCreate();
    }
}
