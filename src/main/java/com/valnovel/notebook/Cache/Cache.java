/*
 * Keeps bitmaps in a two-level cache: a memory LRU in front of an on-disk LRU store. A put writes
 * to both levels. A get tries memory first, then disk, and copies a disk hit back into memory.
 * Instances come only from newInstance, which sizes the memory level from the heap limit and opens
 * the disk store. It returns null when the disk store cannot be opened.
 */
package com.valnovel.notebook.Cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.valnovel.notebook.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class Cache {
    private static final String TAG = "Cache";

    /**
     * The disk store is capped at 20 MiB (1024 * 1024 * 20 = 20,971,520 bytes), and DiskLruCache
     * evicts least recently used entries beyond that.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;

    private LruCache<String, Bitmap> memCache;
    private DiskLruCache diskCache;

    private Cache() {
    }

    public static Cache newInstance(Context context) {

        long maxMemory = Runtime.getRuntime().maxMemory();
        // The memory cap is an eighth of the heap limit, counted in bytes because sizeOf returns
        // each bitmap's byte count; for example, a 256 MiB heap gives 33,554,432 bytes.
        final int memoryCacheSize = (int) (maxMemory / 8);
        Cache cache = new Cache();
        cache.memCache = new LruCache<String, Bitmap>(memoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        File diskCacheDir = getDiskCacheDir(context, Util.getUniqueFileName());
        try {
            // Opens the store with app version 1 and one value per key, so index 0 always holds
            // the image bytes.
            cache.diskCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            Log.e(TAG, "Cache " + e.getMessage());
            // Callers must check for null here, since there is then no cache of either kind.
            return null;
        }

        return cache;

    }

    private static File getDiskCacheDir(Context context, String name) {

        String cachePath = null;
        // Uses the external cache when storage is mounted or built in and the context returns a
        // directory; otherwise it falls back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null)
                cachePath = externalCacheDir.getPath();
        }
        if (cachePath == null)
            cachePath = context.getCacheDir().getPath();

        File file = new File(cachePath + File.separator + name);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    public void put(String key, Bitmap bitmap) {

        // A null key or bitmap is dropped silently. The disk write's result is ignored, so a
        // failed write still leaves the memory copy.
        if (key == null || bitmap == null) {
            return;

        }

        putToMemCache(key, bitmap);
        putToDiskCache(key, bitmap);
    }

    public Bitmap get(String key) {
        if (key == null) {
            return null;
        }

        Bitmap bitmap = getFromMemCache(key);
        if (bitmap == null) {
            // A disk hit is decoded and promoted into memory so the next read of the same key
            // skips the disk.
            bitmap = getFromDiskCache(key);
            if (bitmap != null) {
                putToMemCache(key, bitmap);
            }
        }

        return bitmap;
    }

    /**
     * The key is removed from memory and from disk, also when it is held only on disk (as after a
     * restart); true when the disk held it.
     */
    public boolean remove(String key) {
        Object oldValue = memCache.remove(key);
        boolean isOk = false;
        try {
            isOk = diskCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
            // the memory entry was removed, so report success
            return oldValue != null;
        }
        return isOk;
    }

    private void putToMemCache(String key, Bitmap bitmap) {
        memCache.put(key, bitmap);
    }

    private boolean putToDiskCache(String key, Bitmap bitmap) {

        try {
            // edit returns null while another edit on the same key is still open.
            final DiskLruCache.Editor editor = diskCache.edit(key);

            if (editor == null) {
                Log.e(TAG, "DiskCache Editor");
                return false;
            }

            OutputStream os = editor.newOutputStream(0);
            // Entries are stored as JPEG at quality 50, so a disk read returns a lossy re-encode
            // without transparency rather than the original bitmap.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os)) {
                os.close();
                // The stream is closed before commit so the entry is published only with complete
                // bytes; on failure, abort discards the partial write.
                editor.commit();
            } else {
                os.close();
                editor.abort();
                Log.e(TAG, "bitmap.compress");
                return false;
            }
        } catch (IOException e) {
            Log.e(TAG, "putToDiskCache " + e.getMessage());
            return false;
        }

        return true;
    }

    public Bitmap getFromMemCache(String key) {
        return memCache.get(key);
    }

    /**
     * Unlike get, this does not copy the result into memory.
     */
    public Bitmap getFromDiskCache(String key) {
        try {
            final DiskLruCache.Snapshot snapshot = diskCache.get(key);
            if (snapshot != null) {
                // decodeStream yields null for unreadable data, which get treats as a miss; the
                // snapshot is closed afterwards to release its stream.
                Bitmap bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
                snapshot.close();
                return bitmap;
            }

        } catch (IOException e) {
            Log.e(TAG, "getFromDiskCache " + e.getMessage());
        }

        return null;
    }
}
