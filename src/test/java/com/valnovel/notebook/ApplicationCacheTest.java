package com.valnovel.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.valnovel.notebook.Cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(8, fromDisk.getWidth());
        cache.remove("linearnoteitem7");
        assertEquals(null, cache.get("linearnoteitem7"));
    }
}
