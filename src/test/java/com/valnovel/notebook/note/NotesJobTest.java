/*
 * Tests note workflows end to end between the main screen and the editor. The cases cover creating
 * text and picture notes from the floating buttons, leaving notes unchanged, recreation while
 * editing, editing from the shown note, multi-select and synced deletion, and list layout after
 * recreation. Helpers lay out RecyclerViews at a fixed size so that child views exist. Another
 * helper polls the recent-notes list until its background loader delivers the expected rows.
 * Others open the editor through the trial dialog, insert notes directly through the content
 * provider, and count rows not marked deleted.
 */
package com.valnovel.notebook.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.Application;
import com.valnovel.notebook.MainActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.RecyclerViewItemBehavior;
import com.valnovel.notebook.notebook.NotebookCommon;
import com.valnovel.notebook.synchronize.note.NoteLocalOperator;
import com.valnovel.notebook.user.UserLocal;
import com.valnovel.notebook.util.DateTimeUtil;
import com.valnovel.notebook.utilskotlin.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NotesJobTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Measuring and laying out at 480 by 1600 makes the RecyclerView create child views. The
        // getChildAt calls in the tests depend on those views existing.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    /** The recent-notes list once its loader (a background thread) has delivered the expected rows. */
    private static RecyclerView recentList(Activity a, int rows) throws InterruptedException {
        RecyclerView rv = laidOut(a, R.id.recentNoteRecyclerView);
        // Polls up to 500 times at 10 ms each. Every pass runs posted work and lays the list out
        // again, so rows delivered late get child views. After about five seconds, the assertion
        // reports the real count.
        for (int i = 0; i < 500 && rv.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(10);
            idle();
            rv = laidOut(a, R.id.recentNoteRecyclerView);
        }
        assertEquals(rows, rv.getAdapter().getItemCount());
        return rv;
    }

    /** A FAB button, the trial dialog's OK, then the editor on the intent the main screen started. */
    private static ActivityController<EditNoteActivity> editorFromFab(MainActivity main, int button) {
        // Idling after the click lets the trial dialog appear before it is fetched.
        main.findViewById(button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the trial dialog is what starts the editor. The intent taken from the main
        // screen's queue is the one the editor is built on.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(EditNoteActivity.class, edit).setup();
    }

    private static long addNote(Activity a, String title, String text) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        NoteContentBuilder content = new NoteContentBuilder();
        content.addText(text);
        v.put("content", content.toString());
        // allText is the title and the text with no separator, so "Kept" and "text" give
        // "Kepttext".
        v.put("allText", title + text);
        v.put("notebookId", NotebookCommon.getCurrUserDefaultNotebookId(a));
        v.put("userId", UserLocal.getCurrUser(a, true).userId);
        v.put("createDateTime", DateTimeUtil.getCurrDateTime());
        v.put("modifyDateTime", DateTimeUtil.getCurrDateTime());
        // The provider returns the new row's Uri, and its last segment is the note id.
        Uri row = a.getContentResolver().insert(AppContentProvider.URI_NOTE, v);
        return Long.parseLong(row.getLastPathSegment());
    }

    private static int liveNotes(Activity a) {
        // deleted=0 leaves out rows marked as deleted, so a soft-deleted note does not count as
        // live.
        try (Cursor c = a.getContentResolver().query(AppContentProvider.URI_NOTE, null, "deleted=0", null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void newTextNoteFromFabIsSavedAndListed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The trial count is read before the editor opens, because saving a new note uses up one
        // trial.
        int count = new Prefs(main).getDemoAppCount();
        ActivityController<EditNoteActivity> c = editorFromFab(main, R.id.textbutton);
        ((EditText) c.get().findViewById(R.id.title)).setText("Shopping");
        RecyclerView rv = laidOut(c.get(), R.id.recyclerView);
        ((EditText) rv.getChildAt(0).findViewById(R.id.noteEditText)).setText("milk and bread");
        // Closing the editor triggers the save, so the note table is checked only after destroy.
        c.pause().stop().destroy();

        // With no selection, every note row is counted, so exactly one row shows that nothing else
        // was stored.
        Cursor cur = main.getContentResolver().query(AppContentProvider.URI_NOTE, null, null, null, null);
        assertEquals(1, cur.getCount());
        cur.moveToFirst();
        NoteBean bean = NoteBean.from(main, cur);
        cur.close();
        assertEquals("Shopping", bean.getTitle());
        assertEquals("milk and bread", bean.getContentStr());
        // The one saved note lowered the trial count by exactly one.
        assertEquals(count - 1, new Prefs(main).getDemoAppCount());

        // The main screen's list reloads on its own thread and must show the new title.
        RecyclerView list = recentList(main, 1);
        assertEquals("Shopping", ((TextView) list.getChildAt(0).findViewById(R.id.noteTitle)).getText().toString());
    }

    @Test
    public void untouchedNotesStoreNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int count = new Prefs(main).getDemoAppCount();
        // An editor opened from the FAB and closed without input stores no note and uses no trial.
        editorFromFab(main, R.id.textbutton).pause().stop().destroy();
        assertEquals(0, liveNotes(main));
        assertEquals(count, new Prefs(main).getDemoAppCount());

        // An existing note opened and left unchanged keeps its modify date.
        long id = addNote(main, "Kept", "text");
        ContentValues old = new ContentValues();
        old.put("modifyDateTime", "2020-01-01 00:00:00");
        // With no selection, this update sets the modify date on every note row. Only the Kept
        // note exists at this point.
        main.getContentResolver().update(AppContentProvider.URI_NOTE, old, null, null);
        Robolectric.buildActivity(EditNoteActivity.class, new Intent(main, EditNoteActivity.class)
                .putExtra("noteId", id).putExtra("notebookId", NoteBean.from(main, id).getNotebookId())).setup()
                .pause().stop().destroy();
        // Opening and closing the note without changes leaves its modify date untouched, so
        // closing alone does not re-save.
        assertEquals("2020-01-01 00:00:00", NoteBean.from(main, id).getModifyDateTime());

        // A note that is gone by the time the editor opens: the editor closes without a crash.
        Robolectric.buildActivity(EditNoteActivity.class, new Intent(main, EditNoteActivity.class)
                .putExtra("noteId", id + 1).putExtra("notebookId", NoteBean.from(main, id).getNotebookId())).setup()
                .pause().stop().destroy();
        assertEquals(1, liveNotes(main));
    }

    @Test
    public void newNoteRotatedWhileEditedIsStoredOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<EditNoteActivity> c = editorFromFab(main, R.id.textbutton);
        ((EditText) c.get().findViewById(R.id.title)).setText("Trip");
        // recreate destroys and rebuilds the editor. The typed title survives, and the new note is
        // stored once rather than once per instance.
        c.recreate();
        assertEquals("Trip", ((EditText) c.get().findViewById(R.id.title)).getText().toString());
        c.pause().stop().destroy();
        assertEquals(1, liveNotes(main));
    }

    @Test
    public void galleryPictureIsStoredAndShown() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<EditNoteActivity> c = editorFromFab(main, R.id.gallerybutton);
        ShadowActivity.IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
        // The gallery button starts a GET_CONTENT pick, and the picked file is delivered back as
        // the result's data.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File jpeg = new File(main.getFilesDir(), "pic.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // A 1280 by 960 bitmap compressed as JPEG gives the editor a real image file to
            // decode.
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(c.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        RecyclerView rv = laidOut(c.get(), R.id.recyclerView);
        // After the pick, the editor holds three items, and the picture's view sits at index 1.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertNotNull(rv.getChildAt(1).findViewById(R.id.noteImage));
        c.pause().stop().destroy();

        try (Cursor img = main.getContentResolver().query(AppContentProvider.URI_IMAGE, null, null, null, null)) {
            // The picture is stored as exactly one row in the image table.
            assertEquals(1, img.getCount());
        }
        RecyclerView list = recentList(main, 1);
        // The recent list shows a thumbnail on the note's card once the loader has delivered the
        // row.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.noteThumb).getVisibility());
    }

    @Test
    public void cameraPictureIsStoredAndDeletedByLongPress() throws Exception {
        // FileProvider keeps a static cache of path roots per authority. Clearing it through
        // reflection makes this test resolve roots against its own directories.
        java.lang.reflect.Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear(); // roots of an earlier test's folders
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<EditNoteActivity> c = editorFromFab(main, R.id.camerabutton);
        ShadowActivity.IntentForResult shot = shadowOf(c.get()).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the file behind the FileProvider Uri.
        File photo = new File(main.getExternalFilesDir("NotesandMemoTemp/"), out.getLastPathSegment());
        try (FileOutputStream os = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Robolectric on this JDK can't close a provider's file descriptor (java.io isn't opened to
        // it), so the FileProvider's read is handed the same file as a registered stream.
        shadowOf(main.getContentResolver()).registerInputStream(out, new FileInputStream(photo));
        // The camera result carries no data, so the editor reads the photo through the Uri it
        // created itself.
        shadowOf(c.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The photo is expected as image row 1, the first row in this test's image table.
        assertNotNull(ImageTableOperator.get(main, 1));

        RecyclerView rv = laidOut(c.get(), R.id.recyclerView);
        // A long press on the picture opens a confirmation dialog. Its OK removes the picture from
        // the editor, taking the adapter from 3 items to 2, and deletes image row 1.
        rv.getChildAt(1).findViewById(R.id.noteImage).performLongClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertNull(ImageTableOperator.get(main, 1));
    }

    @Test
    public void editFromShownNoteIsSavedAndDropsThumbnail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long id = addNote(main, "Old", "text");
        String cacheId = NoteCommon.getLinearNoteItemCacheId(id);
        // A bitmap is cached under the note's list cache id. Saving the edit must evict it, which
        // the last assertion checks.
        Application.cache.put(cacheId, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // Clicking the card starts the note display, which is then built on that same intent.
        recentList(main, 1).getChildAt(0).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        ShowNoteActivity shown = Robolectric.buildActivity(ShowNoteActivity.class, show).setup().get();
        assertEquals("Old", ((TextView) shown.findViewById(R.id.showNoteTitle)).getText().toString());
        shadowOf(shown).clickMenuItem(R.id.action_edit_note);
        // The edit action on the shown note starts the editor, and the test builds it on that
        // intent.
        Intent edit = shadowOf(shown).getNextStartedActivity();

        ActivityController<EditNoteActivity> c = Robolectric.buildActivity(EditNoteActivity.class, edit).setup();
        ((EditText) c.get().findViewById(R.id.title)).setText("New");
        c.pause().stop().destroy();

        assertEquals("New", NoteBean.from(main, id).getTitle());
        // Still one live note: the edit updated the existing row instead of inserting a second
        // one.
        assertEquals(1, liveNotes(main));
        assertNull(Application.cache.get(cacheId));
    }

    @Test
    public void multiSelectDeleteRemovesNotesFromList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        addNote(main, "A", "a");
        addNote(main, "B", "b");
        addNote(main, "C", "c");
        RecyclerView list = recentList(main, 3);
        // The long press enters multi-select mode. After the two clicks and delete, two of the
        // three notes are gone, and the list shrinks to one row.
        list.getChildAt(0).performLongClick();
        idle();
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        main.findViewById(R.id.action_delete).performClick();
        recentList(main, 1);
        assertEquals(1, liveNotes(main));
    }

    @Test
    public void syncedDeletionRemovesThatNoteOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long id = addNote(main, "Gone", "a");
        addNote(main, "Kept", "b");
        ContentValues created = new ContentValues();
        created.put("createDateTime", "2020-01-01 00:00:00");
        // Only the Gone note gets a known create time, because NoteLocalOperator.delete picks the
        // note by create time.
        main.getContentResolver().update(AppContentProvider.URI_NOTE, created, "_id=?", new String[]{String.valueOf(id)});

        // delete returns true and removes only the Gone note. The notebook count stays at one, so
        // deleting a note leaves notebooks untouched.
        assertTrue(new NoteLocalOperator(main).delete("2020-01-01 00:00:00"));
        assertEquals(1, liveNotes(main));
        try (Cursor c = main.getContentResolver().query(AppContentProvider.URI_NOTEBOOK, null, "deleted=0", null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void afterRecreationLayoutAndSortReachTheShownList() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The menu is clicked on the recreated instance, which checks that its handlers act on the
        // list that instance shows.
        c.recreate();
        MainActivity main = c.get();
        shadowOf(main).clickMenuItem(R.id.action_other);
        // action_other switches the recent list to a staggered grid layout.
        assertTrue(((RecyclerView) main.findViewById(R.id.recentNoteRecyclerView)).getLayoutManager()
                instanceof StaggeredGridLayoutManager);
        shadowOf(main).clickMenuItem(R.id.action_sortingneu);
        // action_sortingneu answers with a dialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reboundUnselectedCardLosesTheHighlight() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The lambda maps every holder to id 7, so only membership in selectedIds decides the
        // highlight.
        RecyclerViewItemBehavior behavior = new RecyclerViewItemBehavior(app, holder -> 7) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
            }
        };
        CardView card = new CardView(app);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(card) {
        };
        behavior.selectedIds.add(7L);
        // The holder is bound once while 7 is selected, then bound again after the set is cleared.
        // The card must fall back to white instead of keeping the selected color.
        behavior.setItemViewBackgroundColor(holder);
        behavior.selectedIds.clear();
        behavior.setItemViewBackgroundColor(holder);
        assertEquals(app.getColor(R.color.white), card.getCardBackgroundColor().getDefaultColor());
    }
}
