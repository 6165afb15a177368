/*
 * Round-trips bytes through ImageTableOperator. put returns a row id other than -1, and get
 * returns the stored bytes. delete removes only the given row and returns false when that row is
 * already gone.
 */
package com.valnovel.notebook.note;

import com.valnovel.notebook.AppTestBase;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageTableOperatorTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putGetDelete() {
        byte[] jpeg = new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        long id = ImageTableOperator.put(context, jpeg);
        assertNotEquals(-1L, id);
        // A second insert must get a distinct id, so the final check can show that deleting the
        // first row leaves the second readable.
        long other = ImageTableOperator.put(context, new byte[]{9});
        assertNotEquals(id, other);

        assertArrayEquals(jpeg, ImageTableOperator.get(context, id));

        assertTrue(ImageTableOperator.delete(context, id));
        assertNull(ImageTableOperator.get(context, id));
        // A repeated delete of the same id returns false, which lets callers tell a missing row
        // from a removal.
        assertFalse(ImageTableOperator.delete(context, id));
        assertArrayEquals(new byte[]{9}, ImageTableOperator.get(context, other));
    }
}
