/*
 * Checks the bitmap Cache held in Application's static field. A put can be read back from disk
 * with its size intact, and the entry is gone after remove. Twenty puts with disk reads must add
 * fewer than ten open file descriptors, counted through the JVM's Unix operating system bean.
 * Remove must also drop an entry whose memory copy was evicted.
 */
package com.valnovel.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.sun.management.UnixOperatingSystemMXBean;
import com.valnovel.notebook.Cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ApplicationCacheTest {

    @Test
    public void cacheIsSetAtStartAndKeepsBitmaps() {
        Cache cache = Application.cache;
        assertNotNull(cache);
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        cache.put("linearnoteitem7", bitmap);
        Bitmap fromDisk = cache.getFromDiskCache("linearnoteitem7");
        assertNotNull(fromDisk);
        // A width of 8 from the 8 by 6 bitmap shows the disk copy decodes to the same size.
        assertEquals(8, fromDisk.getWidth());
        cache.remove("linearnoteitem7");
        assertEquals(null, cache.get("linearnoteitem7"));
    }

    private static long openFiles() {
        // Works only where the JVM's operating system bean is the Unix one; the cast fails
        // elsewhere.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    @Test
    public void putsAndDiskLookupsCloseTheirFiles() {
        Cache cache = Application.cache;
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        cache.put("linearnoteitem0", bitmap);
        // The first put and read come before the baseline, so files the cache opens on first use
        // are already counted.
        assertNotNull(cache.getFromDiskCache("linearnoteitem0"));
        long before = openFiles();
        for (int i = 1; i <= 20; i++) {
            cache.put("linearnoteitem" + i, bitmap);
            assertNotNull(cache.getFromDiskCache("linearnoteitem" + i));
        }
        // Leaves slack for descriptors opened elsewhere. One leaked file per put or read would add
        // about 20 or 40.
        assertTrue(openFiles() < before + 10);
    }

    @Test
    public void removeAlsoDropsAnEntryHeldOnlyOnDisk() throws Exception {
        Cache cache = Application.cache;
        cache.put("gridnoteitem3", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        Field mem = Cache.class.getDeclaredField("memCache");
        mem.setAccessible(true);
        ((LruCache<?, ?>) mem.get(cache)).evictAll(); // as after a restart
        // With memory emptied the entry exists only on disk, so a null from get shows remove
        // cleared the disk copy too.
        cache.remove("gridnoteitem3");
        assertNull(cache.get("gridnoteitem3"));
    }
}
