/*
 * Tests ImageExporter's watermarked JPEG save, VideoEncoder's byte layout for a codec that reports
 * the packed semi-planar colour format, and BitmapUtils' wipe frame. setUp re-initialises AppUtils
 * and installs TestMediaStore, so a save can be checked against the paths it listed.
 * registerVideoEncoder is public for other tests: it adds an AVC encoder to Robolectric's codec
 * list together with a codec config whose lambda sees each input frame.
 */
package com.synevio.painterly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.TestMediaStore;
import com.synevio.painterly.encoder.VideoEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageExporterTest {

    private Application app;
    private TestMediaStore mediaStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.initialized = false;
        AppUtils.init(app);
        mediaStore = TestMediaStore.install();
    }

    public static Bitmap filled(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void jpegIsWrittenWithItsWatermarkAndListed() {
        int size = AppConstants.canvasSize;
        ImageExporter.SavedImage saved = ImageExporter.saveJpegImage(filled(size, Color.WHITE), "painting.jpg", false);

        // A save yields a content Uri and lists its file path exactly once.
        assertNotNull(saved.contentUri);
        assertEquals(List.of(saved.filePath), mediaStore.paths);
        Bitmap written = BitmapFactory.decodeFile(saved.filePath);
        assertEquals(size, written.getWidth());
        // The watermark covers the bottom-left quarter's middle; the rest stays white.
        assertTrue(Color.red(written.getPixel(size / 4 + 8, size - 40)) < 128);
        assertTrue(Color.red(written.getPixel(size * 3 / 4, size / 4)) > 240);
    }

    /** The device's AVC encoder is a host: a stand-in codec copies its input to its output. */
    public static void registerVideoEncoder() {
        // Plain semi-planar input, with a codec that copies each input buffer to its output
        // unchanged.
        registerVideoEncoder(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, (in, out) -> out.put(in));
    }

    /**
     * The capabilities advertise one AVC format at 512 by 512 and a single colour format, so that
     * format is the only one on offer.
     */
    static void registerVideoEncoder(int colorFormat, ShadowMediaCodec.CodecConfig.Codec codec) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder")
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 512, 512))
                        .setColorFormats(new int[]{colorFormat})
                        .build())
                .build());
        // A YUV 4:2:0 frame holds one luma byte per pixel plus half as much again for chroma; a
        // 512-pixel canvas gives 262144 + 131072 = 393216 bytes, used as both input and output
        // buffer size.
        int frameBytes = AppConstants.canvasSize * AppConstants.canvasSize * 3 / 2;
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes, codec));
    }

    @Test
    public void packedSemiPlanarCodecGetsTheChromaInterleaved() throws Exception {
        List<byte[]> inputs = new ArrayList<>();
        // Copies each frame aside before passing it on, so the bytes the encoder wrote can be
        // inspected afterwards.
        registerVideoEncoder(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar, (in, out) -> {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            inputs.add(frame);
            out.put(frame);
        });
        int size = AppConstants.canvasSize;
        VideoEncoder encoder = new VideoEncoder();
        encoder.setSize(size, size);
        encoder.setFrameRate(20);
        encoder.setOutputPath(new File(app.getCacheDir(), "red.mp4").getPath());
        encoder.setFrame(ImageExporter.watermarkPrimary);
        CountDownLatch done = new CountDownLatch(1);
        // The listener releases the latch when encoding is done, and the test waits at most ten
        // seconds for it.
        encoder.setListener(done::countDown);
        encoder.startEncoding();
        encoder.addFrame(filled(size, Color.RED));
        encoder.finish();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Red's first U (85) is followed by its V (255), not by the next U.
        assertEquals(255, inputs.get(0)[size * size + 1] & 0xff);
    }

    @Test
    public void wipeAtItsStartShowsTheOldFrame() {
        // At progress 0 the wipe shows only the first bitmap, even though the second is a smaller,
        // 256-pixel, red one.
        Bitmap wipe = BitmapUtils.drawWipeFrame(filled(AppConstants.canvasSize, Color.BLUE), filled(256, Color.RED), 0f);
        assertEquals(Color.BLUE, wipe.getPixel(AppConstants.canvasSize / 2, AppConstants.canvasSize / 2));
    }
}
