/*
 * Checks that content written by NoteContentBuilder parses back into Media items in order, and
 * that NoteBean reads a stored note row. content() mixes text, a picture referenced by database id
 * and a picture referenced by file path. The first test parses that string directly. The second
 * inserts it as a note through the content provider and reads it back by id with NoteBean.from.
 */
package com.valnovel.notebook.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.user.UserLocal;
import com.valnovel.notebook.util.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteContentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Four parts are added in a fixed order, so parse must yield four Media at indices 0 to 3. The
     * two-line text stays a single item because it was added in one call.
     */
    private static String content() {
        NoteContentBuilder builder = new NoteContentBuilder();
        builder.addText("first line\nsecond line");
        builder.addImage(42L);
        builder.addImage("/somewhere/pic.jpg");
        builder.addText("after the picture");
        return builder.toString();
    }

    @Test
    public void builtContentParsesIntoMedia() {
        List<Media> list = new NoteContentParser(context, content()).parse();
        assertEquals(4, list.size());

        assertTrue(list.get(0).isTxt());
        assertFalse(list.get(0).isPicInDb());
        assertEquals("first line\nsecond line", list.get(0).getTxt());
        // For a text item, getTxt and getText return the same string. The setText call below is
        // then observed through getTxt.
        assertEquals(list.get(0).getTxt(), list.get(0).getText());

        assertTrue(list.get(1).isPicInDb());
        assertFalse(list.get(1).isTxt());
        assertEquals(42L, list.get(1).getPicId());

        // The picture given as a file path is neither text nor a database picture, so both flags
        // are false.
        assertFalse(list.get(2).isTxt());
        assertFalse(list.get(2).isPicInDb());

        assertTrue(list.get(3).isTxt());
        assertEquals("after the picture", list.get(3).getTxt());

        list.get(3).setText("changed");
        assertEquals("changed", list.get(3).getTxt());
    }

    @Test
    public void noteBeanReadsRowAndPlainText() {
        String userId = UserLocal.getCurrUser(context, true).userId;
        // The default notebook must exist before its id can be read, so checkDefaultNotebook runs
        // before getDefaultNotebookId.
        Common.checkDefaultNotebook(context, userId);
        long notebookId = Common.getDefaultNotebookId(context, userId);
        String now = DateTimeUtil.getCurrDateTime();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("title", "Groceries");
        values.put("notebookId", notebookId);
        values.put("content", content());
        values.put("createDateTime", now);
        values.put("modifyDateTime", now);
        // The new row id is parsed from the Uri the provider returns and used to read the bean
        // back.
        long noteId = ContentUris.parseId(context.getContentResolver().insert(AppContentProvider.URI_NOTE, values));

        NoteBean bean = NoteBean.from(context, noteId);
        assertEquals(noteId, bean.getNoteId());
        assertEquals(notebookId, bean.getNotebookId());
        assertEquals("Groceries", bean.getTitle());
        // getContentStr joins only the text parts with newlines and skips both pictures. Here
        // "first line\nsecond line" followed by "after the picture" gives three lines.
        assertEquals("first line\nsecond line\nafter the picture", bean.getContentStr());
        assertEquals(4, bean.getParser().parse().size());

        // An id 1000 past the inserted note has no row, so from returns null.
        assertNull(NoteBean.from(context, noteId + 1000));
    }
}
