/*
 * Encodes bitmaps to H.264 in an MP4 file using MediaCodec and MediaMuxer. onStart creates an AVC
 * encoder, picks a YUV color format that the codec lists, configures it with the set frame rate,
 * and opens the muxer on the output path. Each encodeFrame call builds the picture with
 * BitmapUtils, converts it to the chosen pixel layout, and queues it with a timestamp derived from
 * the input count; it then drains any output. The muxer adds its track and starts on the codec's
 * format change. onStop drains once more, then releases the codec and the muxer.
 */
package com.synevio.painterly.encoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.synevio.painterly.utils.BitmapUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoEncoder extends FrameEncoder {
    private static final String TAG = "d";

    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec codec;
    private MediaMuxer muxer;
    /**
     * Set when the format change adds the track; samples that arrive before then are not written.
     */
    private int trackIndex;
    private boolean muxerStarted = false;
    private boolean accepting = false;
    /**
     * inputFrames counts frames queued to the codec and sets each timestamp; outputFrames counts
     * every released output buffer.
     */
    private int inputFrames;
    private int outputFrames;
    private int frameRate;
    private int formatChanges = 0;
    /**
     * Stays 32-bit ABGR unless onStart finds one of the YUV formats in the codec's list.
     */
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888;

    /**
     * Layout for width 4, height 2: frameSize is 8, Y fills bytes 0 to 7, and row 0's even pixels
     * 0 and 2 write U,V pairs into 8 to 11; odd rows add no chroma, so 12 bytes are filled.
     */
    private void argbToYuv420SemiPlanar(byte[] yuv420sp, int[] rgba, int width, int height) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                R = (rgba[index] & 0xff0000) >> 16;
                G = (rgba[index] & 0xff00) >> 8;
                B = (rgba[index] & 0xff) >> 0;

                // full-range RGB to YUV conversion
                Y = (77 * R + 150 * G + 29 * B + 128) >> 8;
                // The Y coefficients sum to 256, so white gives (65280+128)>>8 = 255; the U and V
                // coefficients sum to 0, so any grey gives 128.
                U = ((-43 * R - 84 * G + 127 * B + 128) >> 8) + 128;
                V = ((127 * R - 106 * G - 21 * B + 128) >> 8) + 128;

                // Y plane followed by interleaved U/V samples, taken on every other
                // pixel of every other scanline.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // With an even width, index % 2 matches the column parity, so one U/V pair stands
                // for each 2x2 block.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }

                index++;
            }
        }

    }

    /**
     * The Y plane comes first, then a quarter-size U plane at frameSize, then V at frameSize +
     * frameSize/4; for 4x2, U goes to bytes 8 and 9 and V to bytes 10 and 11.
     */
    private static void argbToYuv420Planar(byte[] yuv420sp, int[] rgba, int width, int height) {
        final int frameSize = width * height;

        int yIndex = 0;
        int uIndex = frameSize;
        int vIndex = frameSize + (frameSize / 4);

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                R = (rgba[index] & 0xff0000) >> 16;
                G = (rgba[index] & 0xff00) >> 8;
                B = (rgba[index] & 0xff) >> 0;

                // Studio-range coefficients: black maps to Y 16, and white to ((56100+128)>>8)+16
                // = 235.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Y plane, then U plane, then V plane
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420sp[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }

                index++;
            }
        }
    }


    private byte[] bitmapToYuv420(int width, int height, Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // 4:2:0 takes 1.5 bytes per pixel: one full Y plane plus two quarter-size chroma planes.
        byte[] yuv = new byte[width * height * 3 / 2];

        // The semi-planar formats take the interleaved path; the planar ones use the planar layout.
        if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar == colorFormat
                || MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar == colorFormat
                || MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar == colorFormat)
            argbToYuv420SemiPlanar(yuv, argb, width, height);
        else
            argbToYuv420Planar(yuv, argb, width, height);

        // The bitmap is recycled here, so the caller must not use it afterwards.
        bitmap.recycle();
        return yuv;
    }

    private long frameTimeUs(int frameNum) {
        // At 30 fps, frame 45 gets 1000000*45/30 = 1500000 us; the long multiply comes before the
        // divide so that precision is kept, and a frameRate of 0 throws ArithmeticException.
        return (1000000L * frameNum) / frameRate;
    }


    private byte[] bitmapToRgba(int width, int height, Bitmap bitmap) {
        // The loop writes 4 bytes per pixel at index*4, so this buffer must hold at least
        // width*height*4 bytes.
        int size = bitmap.getRowBytes() * height;
        byte[] rgba = new byte[size];
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int pixel;
        int index;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // Get the color of the pixel in ARGB format
                index = (j * width) + i;
                pixel = argb[index];
                int componentIndex = index * 4;
                // Set the pixel with that color in RGBA format
                rgba[componentIndex] = (byte) ((pixel & 0xff0000) >> 16); // R
                rgba[componentIndex + 1] = (byte) ((pixel & 0xff00) >> 8);  // G
                rgba[componentIndex + 2] = (byte) ((pixel & 0xff) >> 0);    // B
                // Alpha moves from the top byte to the last: 0xFF102030 becomes the bytes 0x10,
                // 0x20, 0x30, 0xFF.
                rgba[componentIndex + 3] = (byte) ((pixel & 0xff000000) >> 24); // A
            }
        }
        bitmap.recycle();
        return rgba;
    }

    /**
     * Drains, one call of up to 10 ms at a time, until output count reaches input count or the
     * codec has nothing ready; what it holds back is drained with later frames.
     */
    private void drainEncoder() {
        while (inputFrames > outputFrames && drainOutput() != MediaCodec.INFO_TRY_AGAIN_LATER) {
        }
    }

    /**
     * Returns the codec's status, so callers stop draining when nothing is ready.
     */
    private int drainOutput() {
        final int TIMEOUT_USEC = 10000;

        int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
        Log.i(TAG, "Video encoderStatus = " + encoderStatus + ", presentationTimeUs = " + bufferInfo.presentationTimeUs);
        // This relies on a single format change, because MediaMuxer.addTrack throws
        // IllegalStateException once the muxer has started.
        if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = codec.getOutputFormat();
            Log.i(TAG, "output format changed. video format: " + format.toString());
            trackIndex = muxer.addTrack(format);
            formatChanges++;
            muxer.start();
            muxerStarted = true;
        } else if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Log.d(TAG, "no output from video encoder available");
        } else if (encoderStatus >= 0) {
            MediaCodec.BufferInfo info = bufferInfo;
            ByteBuffer encoderOutputBuffer = codec.getOutputBuffers()[encoderStatus];
            if (encoderOutputBuffer == null) {
                Log.i(TAG, "encoderOutputBuffer " + encoderStatus + " was null");
            } else {
                // Position and limit mark out just this sample's bytes for writeSampleData.
                encoderOutputBuffer.position(info.offset);
                encoderOutputBuffer.limit(info.offset + info.size);

                // Output that arrives before the muxer starts is released unwritten but still
                // counted.
                if (muxerStarted) {
                    muxer.writeSampleData(trackIndex, encoderOutputBuffer, info);
                }

                // Counts every released buffer; encodeFrame and onStop drain until this catches up
                // with inputFrames or nothing is ready.
                codec.releaseOutputBuffer(encoderStatus, false);
                outputFrames++;
            }
        }
        return encoderStatus;
    }

    /**
     * Must be set before startEncoding, since onStart puts it in the format and frameTimeUs
     * divides by it.
     */
    public void setFrameRate(int status) {
        this.frameRate = status;
        Log.d("FRAMERATE", "framerate:" + frameRate);
    }

    @Override
    protected void encodeFrame(Bitmap frame1) {
        // accepting is false before onStart and after onStop, so frames reaching the worker at
        // those times are ignored.
        if (!accepting) {
            Log.d(TAG, "already finished. can't add Frame ");
            return;
        }
        if (frame1 == null) {
            Log.e(TAG, "Bitmap is null");
            return;
        }
        try {
            final int TIMEOUT_USEC = 10000;
            // frame1 is scaled, and the frame field is then overlaid at bottom left; this new
            // bitmap, not frame1, is what gets converted and recycled here.
            Bitmap bitmap  = BitmapUtils.overlayBottomLeft(BitmapUtils.scaleToThumbnail(frame1),frame);
            int inputBufIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
            // With no input buffer after 10 ms the frame is dropped and not counted.
            if (inputBufIndex >= 0) {
                byte[] input = null;
                // raw 32-bit pixels when the codec takes them, YUV otherwise
                if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_Format32bitABGR8888) {
                    input = bitmapToRgba(bitmap.getWidth(), bitmap.getHeight(), bitmap);
                } else {
                    input = bitmapToYuv420(bitmap.getWidth(), bitmap.getHeight(), bitmap);
                }
                // The converted bytes must fit in the codec's input buffer for put to succeed.
                ByteBuffer inputBuffer = codec.getInputBuffers()[inputBufIndex];
                inputBuffer.clear();
                inputBuffer.put(input);
                // The timestamp uses inputFrames before the increment, so the first frame is at 0
                // us.
                codec.queueInputBuffer(inputBufIndex, 0, input.length, frameTimeUs(inputFrames), 0);
                inputFrames++;
            } else {
                // No converter ran, so the built bitmap is recycled here.
                bitmap.recycle();
            }

            // Drains after every attempt, including a dropped one, so that output keeps pace with
            // input.
            drainEncoder();
        } catch (OutOfMemoryError e) {
            // the frame is dropped when memory runs out
        }
    }

    @Override
    protected void prepare() {
    }

    @Override
    protected void onStart() {
        accepting = true;
        inputFrames = 0;
        outputFrames = 0;
        int width = getWidth();
        int height = getHeight();

        try {
            bufferInfo = new MediaCodec.BufferInfo();
            // An IOException here, like the one thrown for an empty format list, ends in the
            // RuntimeException below.
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaCodecInfo codecInfo = codec.getCodecInfo();
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            int[] formats = capabilities.colorFormats;
            if (formats.length == 0) throw new IOException("No supported color formats");
            // semi-planar stops the search; other YUV formats are taken until one is found
            for (int format : formats) {
                if (format == CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    colorFormat = format;
                    break;
                }
                // For [Planar, SemiPlanar], Planar is taken first and then replaced by SemiPlanar,
                // which ends the loop; for [PackedPlanar, Planar], the last match, Planar, is
                // kept.
                switch (format) {
                    case CodecCapabilities.COLOR_FormatYUV420Planar:
                    case CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                    case CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                    case CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                        colorFormat = format;
                        break;
                }
            }
            Log.i("COLORFORMAT","FORMAT: "+colorFormat);
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // 10,000,000 bits per second, with a key frame every 5 seconds.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 10000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // outputPath must be set before startEncoding.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException ioe) {
            // Surfaces from startEncoding before the state opens or the worker thread starts.
            throw new RuntimeException("MediaMuxer creation failed", ioe);
        }
    }

    @Override
    protected void onStop() {
        // Returns early if onStart never ran or onStop already ran, so the release happens once.
        if (!accepting) {
            return;
        }
        // Final drain of what the codec still holds.
        drainEncoder();
        // Codec and muxer are stopped and released whether or not a frame was counted; a muxer
        // that never started is only released.
        if (inputFrames > 0) {
            Log.i(TAG, "Total frame count = " + inputFrames);
        } else {
            Log.e(TAG, "not added any frame");
        }
        // The codec is stopped after the last drain has written what it could.
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
            Log.i(TAG, "RELEASE VIDEO CODEC");
        }
        if (muxer != null) {
            if (muxerStarted) muxer.stop();
            muxer.release();
            muxer = null;
            Log.i(TAG, "RELEASE MUXER");
        }
        // Cleared last so that any later encodeFrame call returns at once.
        accepting = false;
    }
}
