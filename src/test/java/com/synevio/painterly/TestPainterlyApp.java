package com.synevio.painterly;

import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Robolectric runs this in place of PainterlyApp. On a device a service that no manifest declares
 * cannot be bound, as the push SDK's services here; Robolectric would connect it anyway, with no
 * component, and the SDK would retry without end.
 */
public class TestPainterlyApp extends PainterlyApp {

    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        // An Intent no declared service resolves gets false, so the caller sees a failed bind and
        // no connection callback comes.
        if (getPackageManager().resolveService(service, 0) == null) {
            return false;
        }
        return super.bindService(service, connection, flags);
    }
}
