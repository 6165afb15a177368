/*
 * Checks that the local user id is created once and then reused. Repeated getCurrUser and
 * getDefaultUser calls must return the same id and leave exactly one row in the user table, and
 * this must still hold after the provider's database is closed and reopened.
 */
package com.valnovel.notebook.user;

import com.valnovel.notebook.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;

import com.valnovel.notebook.AppContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserLocalTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    private int userRows() {
        // Counts every row of the user table through the provider.
        try (Cursor c = context.getContentResolver().query(AppContentProvider.URI_USER, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void sameIdOnEveryCall() {
        String id = UserLocal.getCurrUser(context, true).userId;
        assertNotNull(id);
        assertEquals(id, UserLocal.getCurrUser(context, true).userId);
        assertEquals(id, UserLocal.getDefaultUser(context).userId);
        // One row after three calls shows that the later calls read the stored user instead of
        // inserting another.
        assertEquals(1, userRows());
    }

    @Test
    public void sameIdAfterRestart() {
        String id = UserLocal.getDefaultUser(context).userId;
        // The database is closed and opened again from its file, as on a new start.
        try (ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(AppContentProvider.AUTHORITY)) {
            ((AppContentProvider) client.getLocalContentProvider()).resetDatabase();
        }
        // The id read back after the reopen must equal the one created before it, with no extra
        // row.
        assertEquals(id, UserLocal.getCurrUser(context, true).userId);
        assertEquals(1, userRows());
    }
}
