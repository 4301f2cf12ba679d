/*
 * Stores a sequence of bitmap frames by the order they were added. The first memoryCapacity frames
 * stay in a synchronized in-memory list, and each later frame is compressed as JPEG at quality 100
 * into a DiskLruCache entry keyed by its decimal index. addFrame appends a frame and advances
 * frameCount, and getFrame sends an index either to the list or to readBitmap. release recycles
 * the in-memory bitmaps, deletes the disk cache if any frame went to disk, and sets closed, after
 * which getFrame returns null and addFrame does nothing.
 */
package com.synevio.painterly.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.jakewharton.disklrucache.DiskLruCache;

//Caches bitmap frames in memory, spilling the rest to a disk cache
public class FrameCache {
    private List<Bitmap> memoryFrames;
    private int memoryCapacity;
    /**
     * Set to memCapacity in the constructor; getFrame and removeFrame compare an index against it
     * to decide whether that frame lives in memoryFrames.
     */
    private int memoryLimit = -1;
    /**
     * Counts all frames added, in memory or on disk, and is also the index the next added frame
     * receives.
     */
    private int frameCount = 0;
    /**
     * Filled lazily by getLastFrame and not reset by addFrame, so frames added after the first
     * non-null lookup do not change what it returns.
     */
    private Bitmap lastFrame = null;
    private boolean closed = false;

    private DiskLruCache diskCache;

    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 100;

    public FrameCache(Context context, String uniqueName, int memCapacity) {
        try {
            memoryCapacity = memCapacity; //how many frames in memory limit?
            memoryLimit = memCapacity;
            Log.i("FRAMECACHE","MEMCACHESIZE:"+memCapacity);
            memoryFrames = Collections.synchronizedList(new ArrayList<Bitmap>());
            // Opens the cache with app version 1, one value per entry and a DISK_CACHE_SIZE byte
            // cap; if opening throws, the exception is only printed and diskCache stays null.
            diskCache = DiskLruCache.open(this.cacheDir(context, uniqueName), 1, 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File cacheDir(Context context, String uniqueName) {
        // Uses getExternalCacheDir when external storage is mounted or canUseExternalCache returns
        // false, otherwise the internal cache directory; uniqueName becomes a subdirectory of the
        // chosen one.
        String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !canUseExternalCache() ?
                context.getExternalCacheDir().getPath() :
                context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    private static String indexKey(int index) {
        // Disk keys are plain decimal indices, so frame 12 is stored under the key "12".
        return String.format("%d", index);
    }

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 500; // 500MB
    private static boolean canUseExternalCache() {
        return Build.VERSION.SDK_INT >= 9 ? Environment.isExternalStorageRemovable() : true;
    }

    public Bitmap getFrame(int index) { //If a frame is not found in memory, look onto disk
        if (closed){ return null; }
        if (index < 0 || index >= frameCount){ return null; }
        // addFrame keeps frames 0 through memoryCapacity - 1 in memory and writes the rest to disk.
        if (index < memoryLimit)
            return memoryFrames.get(index);
        else {
            // Example: with memCapacity 10 and 15 frames added, index 4 comes from the list and
            // index 12 is read from disk key "12".
            return readBitmap(FrameCache.indexKey(index));
        }
    }

    public Bitmap readBitmap(String key) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            // get returns null when no entry exists for the key, for instance when the write for
            // that frame was aborted.
            snapshot = this.diskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn =
                        new BufferedInputStream(in, 8 * 1024);
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                // Done in finally so the snapshot's streams are released on both the success and
                // the exception path.
                snapshot.close();
            }
        }
        return bitmap;
    }

    public void addFrame(Bitmap frame) { //if there is space in memory, then use it. or else put on disk.
        if (closed){ return; }
        // Frames go to memory while frameCount is below memoryCapacity, which holds
        // memoryCapacity frames.
        if (frameCount < memoryCapacity)
            memoryFrames.add(frame);
        else {
            Log.i("FRAMECACHE","START WRITE TO DISK");
            // The key is frameCount before the increment, which is the same index getFrame will
            // later ask for.
            this.writeToDisk(FrameCache.indexKey(frameCount), frame);
        }
        // Advances even when the disk write failed, so getFrame can return null for an index
        // inside the valid range.
        frameCount++;
    }

    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException, FileNotFoundException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024);
            // The stream is closed in finally before writeToDisk commits or aborts the edit.
            return bitmap.compress(format, quality , out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    public void writeToDisk(String indexKey, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another edit of the same key is open, and the frame is then
            // not stored.
            editor = this.diskCache.edit(indexKey);
            if (editor == null) {
                return;
            }
            if (writeBitmap(bitmap, editor)) {
                this.diskCache.flush();
                editor.commit();
            } else {
                // A failed compress aborts the edit so no partial entry becomes readable.
                editor.abort();
            }
        } catch (IOException e) {
            // On any IOException the open edit is aborted; a failure during the abort itself is
            // ignored.
            try {
                if (editor != null)
                    editor.abort();
            } catch (IOException e2) {
            }
        }
    }

    public void release() {
        for (int i = 0; i < memoryFrames.size(); i++) {
            Bitmap b = memoryFrames.get(i);
            if (b != null) b.recycle();
            // Slots are nulled rather than removed, so getMemoryCount still reports the original
            // size.
            memoryFrames.set(i, null);
        }

        // frameCount exceeds the list size only when at least one frame was sent to disk.
        if (frameCount > memoryFrames.size()){ flushDisk(); }

        closed = true;
    }

    public void flushDisk() {
        try {
            diskCache.delete();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public void removeFrame(int index) {
        if (index < memoryLimit) {
            // Indices at or beyond memoryLimit are ignored; after this, getFrame returns null for
            // a removed memory index.
            memoryFrames.set(index, null);
        }
    }

    public int getMemoryCount() {
        return memoryFrames.size();
    }

    public Bitmap getLastFrame() {
        if (lastFrame == null) {
            // With no frames this asks for index -1 and gets null, which is not kept, so the
            // lookup runs again on the next call.
            lastFrame = getFrame(frameCount - 1);
        }
        return lastFrame;
    }

    public int getFrameCount() {
        return frameCount;
    }

}
