/*
 * Base for an encoder that is fed on one thread and drained on another: addFrame appends bitmaps
 * to a synchronized list while state is STATE_AVAILABLE, and an EncodeConsumer thread passes each
 * one to the subclass's encodeFrame. startEncoding clears the queue, calls onStart, opens the
 * state and starts the worker. finish() closes the state, after which the worker empties the
 * queue, calls onStop and then the listener's onFinished. VideoEncoder reads the size and output
 * path in onStart, so they must be set before startEncoding.
 */
package com.synevio.painterly.encoder;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FrameEncoder {

    static final int STATE_AVAILABLE = 1;
    static final int STATE_FINISH = 2;

    protected Bitmap frame;
    private Runnable consumerTask;
    private EncodingOptions options;
    private int width, height;
    private Thread worker;
    private FrameListener listener;
    /**
     * Volatile because the worker thread reads it; it starts at 0, so addFrame drops frames until
     * startEncoding.
     */
    volatile int state;
    private int queueCapacity = 50;
    protected String outputPath = null;
    List<Bitmap> frameQueue;

    public FrameEncoder() {
        state = 0;
        consumerTask = new EncodeConsumer(this);
        initOptions();
        // initialize calls the abstract prepare while this constructor is still running, before
        // any subclass field initializers have run.
        initialize();
    }

    private void setState(int state) {
        this.state = state;
    }

    private void initialize() {
        prepare();
        initQueue();
    }

    private void initQueue() {
        frameQueue = Collections.synchronizedList(new ArrayList<Bitmap>());
    }

    /**
     * called when the consumer thread stopped.
     */
    final void onConsumerDone() {
        // Read into a local so a concurrent setListener cannot change it between the null check
        // and the call.
        FrameListener listener = this.listener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * initialize encoding parameters
     */
    private void initOptions() {
        options = new EncodingOptions();
        options.compLevel = 0;
    }

    protected int getHeight() {
        return height;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void addFrame(Bitmap buffer) {
        // Frames offered before startEncoding or after finish are not queued, so the consumer
        // never recycles them.
        if (state == STATE_AVAILABLE) {
            frameQueue.add(buffer);
        }
    }

    public void setListener(final FrameListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(final String path) {
        this.outputPath = path;
    }

    public int getQueueSize() {
        return this.frameQueue.size();
    }

    protected abstract void encodeFrame(Bitmap data);

    protected abstract void prepare();

    public interface FrameListener {
        void onFinished();
    }

    protected int getWidth() {
        return width;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    public void startEncoding() {
        // onStart runs before the state opens, so the codec is ready before any frame can be
        // queued.
        frameQueue.clear();
        onStart();
        setState(STATE_AVAILABLE);
        worker = new Thread(consumerTask);
        worker.setName("EncodeThread");
        worker.start();
    }


    public void finish() {
        // Only changes the state; the worker thread empties the queue, then stops and notifies.
        setState(STATE_FINISH);
    }
}
