/*
 * Worker loop that takes bitmaps off the encoder's shared queue, oldest first, hands each to
 * encodeFrame and recycles it, and stops once the queue is empty and the state is no longer
 * STATE_AVAILABLE. It then calls onStop and onConsumerDone, so the listener hears of the end after
 * the encoder has stopped.
 */
package com.synevio.painterly.encoder;

import android.graphics.Bitmap;
import android.util.Log;

class EncodeConsumer implements Runnable {
    final FrameEncoder encoder;

    EncodeConsumer(final FrameEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        final long start = System.currentTimeMillis();
        while (true) {
            // While STATE_AVAILABLE holds, the loop spins even on an empty queue; after finish()
            // it still empties the queue before leaving.
            if (encoder.state == FrameEncoder.STATE_AVAILABLE ||
                    encoder.frameQueue.size() > 0) {
                if (encoder.frameQueue.size() > 0) {
                    Bitmap buffer = null;
                    try {
                        // If the list empties between the size check and this call, buffer stays
                        // null and nothing is encoded.
                        buffer = encoder.frameQueue.remove(0);
                    } catch (IndexOutOfBoundsException e) {
                        Log.e("err", e.getLocalizedMessage());
                    }
                    if (buffer != null) {
                        try {
                            encoder.encodeFrame(buffer);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            Log.e("err", e.getLocalizedMessage());
                        }
                        // Recycled after encoding even if encodeFrame returned early.
                        buffer.recycle();
                    }
                    if (encoder.state == FrameEncoder.STATE_FINISH
                            && encoder.frameQueue.size() == 0) {
                        Log.e("ENCODER", "Last frame added");
                        break;
                    }
                }
            } else {
                break;
            }
        }

        Log.d("ENCODER", "CONSUMER FINISHED after " + (System.currentTimeMillis() - start));
        encoder.onStop();
        encoder.onConsumerDone();
    }
}
