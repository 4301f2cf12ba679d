/*
 * Checks that starting the app under Robolectric yields a PainterlyApp, and that push setup was
 * handed that same application object as its context.
 */
package com.synevio.painterly;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.synevio.painterly.utils.PushInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PainterlyAppTest {

    @Test
    public void appStartInitialisesPush() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PainterlyApp);
        assertSame(app, PushInitializer.appContext);
    }
}
