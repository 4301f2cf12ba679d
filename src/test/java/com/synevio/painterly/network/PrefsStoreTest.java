/*
 * Tests PrefsStore's static state: device registration against a local PainterlyServer, the
 * saved-paintings list with its counter, and pack unlocking. setUp points PrefsStore.appContext at
 * the test application before each test. The registration test sends PrefsStore to the server
 * through the "painterly.server" system property.
 */
package com.synevio.painterly.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.synevio.painterly.R;
import com.synevio.painterly.server.PainterlyServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Before
    public void setUp() {
        PrefsStore.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void deviceRegistrationReachesTheServer() throws Exception {
        PainterlyServer server = new PainterlyServer();
        // start(0) lets the server take a free port, and the returned port builds the base URL;
        // the property is cleared in finally so later tests do not reach this server.
        System.setProperty("painterly.server", "http://127.0.0.1:" + server.start(0) + "/");
        try {
            PrefsStore.init(RuntimeEnvironment.getApplication());
            String deviceId = PrefsStore.getDeviceId();
            // Registration arrives asynchronously, so this polls up to 100 × 50 ms = 5 s; if
            // nothing arrives, get returns null and the check fails.
            for (int i = 0; i < 100 && server.devices.isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(Locale.getDefault().getLanguage(), server.devices.get(deviceId));
        } finally {
            server.stop();
            System.clearProperty("painterly.server");
        }
    }

    @Test
    public void savedPaintingsListTheExistingFilesWithTheirStyleTitles() throws Exception {
        File painting = File.createTempFile("painting", ".jpg");
        PrefsStore.addPainting(painting.getPath(), "ink");
        // A path with no file behind it is stored but left out of the list, while the counter
        // still counts both adds, hence 2.
        PrefsStore.addPainting("/gone/painting.jpg", "oil");

        List<PrefsStore.PaintingEntry> saved = PrefsStore.getSavedPaintings();
        assertEquals(1, saved.size());
        assertEquals(painting.getPath(), saved.get(0).path);
        // kind is the string resource of the style's title, not its label.
        assertEquals(R.string.style_ink, saved.get(0).kind);
        assertEquals(2, PrefsStore.getCounter(PrefsStore.paintingCounterKey));

        PrefsStore.clearPaintings();
        assertTrue(PrefsStore.getSavedPaintings().isEmpty());
    }

    @Test
    public void paidStylesStayLockedUntilUnlockedAndTheBundleLabelCountsThem() {
        // oil is unlocked from the start, while the paid packs begin locked.
        assertTrue(PrefsStore.isPackUnlocked("oil"));
        assertFalse(PrefsStore.isPackUnlocked("ink"));
        // The label counts locked packs: six at first, five after ink, two after sand, crayon and
        // string, and null once all are unlocked.
        assertEquals("pack6", PrefsStore.getLockedPackLabel());

        PrefsStore.unlockPack("ink");
        assertTrue(PrefsStore.isPackUnlocked("ink"));
        assertFalse(PrefsStore.isPackUnlocked("lego"));
        assertEquals("pack5", PrefsStore.getLockedPackLabel());

        PrefsStore.unlockPack("sand");
        PrefsStore.unlockPack("crayon");
        PrefsStore.unlockPack("string");
        assertEquals("pack2", PrefsStore.getLockedPackLabel());

        PrefsStore.unlockAllPacks();
        assertTrue(PrefsStore.isPackUnlocked("lego"));
        assertNull(PrefsStore.getLockedPackLabel());
    }
}
