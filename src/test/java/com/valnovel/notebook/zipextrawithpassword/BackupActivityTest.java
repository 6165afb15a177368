package com.valnovel.notebook.zipextrawithpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.R;
import com.valnovel.notebook.note.NoteToolsTest;
import com.valnovel.notebook.user.UserLocal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest extends AppTestBase {
    /**
     * Application context shared by the helpers and the tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * WorkManager and the start-up initializer that makes it are kept for the process too; a later
     * test's work would still run on the first test's files.
     */
    @Before
    public void freshWorkManager() throws Exception {
        // Pairs of class name and static field; setting each to null makes the next WorkManager
        // use build a fresh instance through the start-up provider.
        String[][] statics = {{"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"}, {"androidx.startup.AppInitializer", "sInstance"}};
        for (String[] name : statics) {
            Field instance = Class.forName(name[0]).getDeclaredField(name[1]);
            // The fields are private to the library, so access has to be opened before they can be
            // cleared.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private void addNote(long notebookId, String title) {
        // A live note: deleted 0, owned by the default user, with fixed timestamps.
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("allText", title);
        v.put("content", "");
        v.put("notebookId", notebookId);
        v.put("userId", UserLocal.getDefaultUser(context).userId);
        v.put("createDateTime", "2026-01-01 10:00:00");
        v.put("modifyDateTime", "2026-01-01 10:00:00");
        v.put("visitDateTime", "2026-01-01 10:00:00");
        v.put("deleted", 0);
        context.getContentResolver().insert(AppContentProvider.URI_NOTE, v);
    }

    private String titles() {
        StringBuilder sb = new StringBuilder();
        // Titles are read in title order and joined with a trailing ';': "one;three;two;" because
        // "three" sorts before "two".
        try (Cursor c = context.getContentResolver().query(AppContentProvider.URI_NOTE, null, null, null, "title")) {
            while (c.moveToNext()) sb.append(c.getString(c.getColumnIndexOrThrow("title"))).append(';');
        }
        return sb.toString();
    }

    /** Answers the picker with doc, then waits until the app reports the end of its work. */
    private void answerPicker(Activity activity, int button, String action, Uri doc, String report) throws Exception {
        activity.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Takes the picker intent the button just started and checks that its action matches the
        // expected create or open request.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // Returns RESULT_OK with the document URI as data, as a real picker would.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(doc));
        awaitToast(report);
    }

    private static void awaitToast(String report) throws InterruptedException {
        // Polls for up to 1000 rounds of 10 ms, about ten seconds, idling the main looper each
        // time so a toast posted by the background work gets shown; the final assert names the
        // missing text.
        for (int i = 0; i < 1000 && !ShadowToast.showedToast(report); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(report, ShadowToast.showedToast(report));
    }

    /** A document of the picker's provider (NoteToolsTest.Docs): a file of the app's files folder. */
    static Uri doc(String name) { return Uri.parse("content://docs/" + name); }

    private long notebookWithTwoNotes() {
        // Android names an app's process after its package; Robolectric leaves the name unset,
        // and WorkManager's scheduler would then take this for a secondary process and run nothing.
        context.getApplicationInfo().processName = context.getPackageName();
        // Registering the start-up provider runs its initializers, which set up WorkManager for
        // the backup and restore work.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.valnovel.notebook.androidx-startup");
        Robolectric.setupContentProvider(NoteToolsTest.Docs.class, "docs");
        String user = UserLocal.getDefaultUser(context).userId;
        // Makes sure the default notebook exists before its id is read.
        Common.checkDefaultNotebook(context, user);
        long notebookId = Common.getDefaultNotebookId(context, user);
        addNote(notebookId, "one");
        addNote(notebookId, "two");
        return notebookId;
    }

    /** What BackupActivity does before it hands a backup or restore to its helper. */
    private AppContentProvider closeDatabase() {
        // The provider is reached in-process through a client, and its database is closed so the
        // file can be copied or replaced.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient("com.valnovel.notebook.provider");
        AppContentProvider provider = (AppContentProvider) client.getLocalContentProvider();
        provider.closeDB();
        // Only the client is released; the returned provider stays usable, and callers may
        // resetDatabase on it to reopen.
        client.close();
        return provider;
    }

    /** A zip of the named entries in order: the one ending in NotesDiary.db holds db, the others nothing. */
    private File zipWith(String file, byte[] db, String... names) throws IOException {
        // Entries are written in the given order; names ending in "/" become empty folder entries.
        File zip = new File(context.getFilesDir(), file);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (name.endsWith("NotesDiary.db")) out.write(db);
            }
        }
        return zip;
    }

    private byte[] databaseBytes() throws IOException {
        // Closes the database, then reads its file, giving the bytes of the current two-note
        // state.
        return Files.readAllBytes(closeDatabase().getContext().getDatabasePath("NotesDiary.db").toPath());
    }

    @Test
    public void backupThenRestoreBringsBackTheBackedUpNotes() throws Exception {
        // Two notes exist; the backup must capture exactly these.
        long notebookId = notebookWithTwoNotes();

        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        Uri doc = doc("backup.zip");
        answerPicker(controller.get(), R.id.backupButton, Intent.ACTION_CREATE_DOCUMENT, doc,
                " Database backup was sucessful");

        // A second backup whose picker is cancelled leaves the first backup's document alone.
        controller.get().findViewById(R.id.backupButton).performClick();
        ShadowActivity shadow = shadowOf(controller.get());
        // A cancelled picker returns no data; the earlier backup file must still exist afterwards.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(new File(context.getFilesDir(), "backup.zip").exists());

        addNote(notebookId, "three");
        // A third note added after the backup; restore must remove it.
        assertEquals("one;three;two;", titles());

        answerPicker(controller.get(), R.id.restoreButton, Intent.ACTION_OPEN_DOCUMENT, doc,
                context.getString(R.string.restoresuccess));
        // Only the two backed-up notes remain, so the restore replaced the database with the
        // backup's copy.
        assertEquals("one;two;", titles());
    }

    @Test
    public void restoreOfACutBackupSaysItFailedAndKeepsTheNotes() throws Exception {
        long notebookId = notebookWithTwoNotes();
        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        Uri doc = doc("backup.zip");
        answerPicker(controller.get(), R.id.backupButton, Intent.ACTION_CREATE_DOCUMENT, doc,
                " Database backup was sucessful");
        // The backup holds the database twice, one copy after the other; the cut falls in the second.
        try (RandomAccessFile zip = new RandomAccessFile(new File(context.getFilesDir(), "backup.zip"), "rw")) {
            // Keeps three quarters of the file: a 40,000-byte archive becomes 30,000 bytes.
            zip.setLength(zip.length() * 3 / 4);
        }
        addNote(notebookId, "three");

        answerPicker(controller.get(), R.id.restoreButton, Intent.ACTION_OPEN_DOCUMENT, doc,
                context.getString(R.string.restoreerror));
        // A failed restore must report restoreerror and never restoresuccess.
        assertFalse(ShadowToast.showedToast(context.getString(R.string.restoresuccess)));
        // The note added after the backup survives, so the cut archive did not replace the
        // database.
        assertEquals("one;three;two;", titles());
    }

    @Test
    public void restoreTakesAnArchiveWithFolders() throws Exception {
        long notebookId = notebookWithTwoNotes();
        // The database entry comes after a folder entry and a picture entry, so restore must find
        // it among other entries.
        zipWith("folders.zip", databaseBytes(), "pictures/", "pictures/a.jpg", "NotesDiary.db");
        addNote(notebookId, "three");

        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        answerPicker(controller.get(), R.id.restoreButton, Intent.ACTION_OPEN_DOCUMENT, doc("folders.zip"),
                context.getString(R.string.restoresuccess));
        // The archive's two-note database replaced the three-note one.
        assertEquals("one;two;", titles());
    }

    @Test
    public void backupWithAPasswordRestoresWithIt() throws Exception {
        long notebookId = notebookWithTwoNotes();
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        // The helper is built directly, bypassing the buttons, so the password path can be called.
        BackupRestoreHelperZipwithPassword helper = new BackupRestoreHelperZipwithPassword(activity, activity);
        Uri doc = doc("secret.zip");
        closeDatabase();
        // true with "secret" asks for an encrypted archive; zip4j then confirms the written file
        // is encrypted.
        helper.DoBackupWork(doc, true, "secret");
        awaitToast(" Database backup was sucessful");
        assertTrue(new net.lingala.zip4j.ZipFile(new File(context.getFilesDir(), "secret.zip")).isEncrypted());
        addNote(notebookId, "three");

        closeDatabase();
        // The restore must use the same password to bring back the two-note state.
        helper.DoRestoreWork(doc, true, "secret");
        awaitToast(context.getString(R.string.restoresuccess));
        assertEquals("one;two;", titles());
    }

    /** No screen starts this password-less restore, so the test calls it as the worker's own code would. */
    @Test
    public void plainRestoreTakesTheDatabaseFromItsFolderAndStopsOnACutArchive() throws Exception {
        long notebookId = notebookWithTwoNotes();
        // The database sits inside a folder entry, which this restore must look into.
        File zip = zipWith("plain.zip", databaseBytes(), "NotesandMemo/", "NotesandMemo/NotesDiary.db");
        addNote(notebookId, "three");
        // Runnable::run as executor runs the worker's tasks inline on the calling thread; no input
        // data is given.
        RestoreWorkUnzipDatabasewithpassword worker = new RestoreWorkUnzipDatabasewithpassword(context,
                new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                        new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null));

        closeDatabase();
        worker.doRestoreandcopyDatabase(context, Uri.fromFile(zip));
        // Reopening the database makes the restored file visible to the next query.
        closeDatabase().resetDatabase();
        assertEquals("one;two;", titles());

        addNote(notebookId, "three");
        try (RandomAccessFile cut = new RandomAccessFile(zip, "rw")) {
            // Halving the archive cuts into the database entry, so the restore must throw
            // IOException.
            cut.setLength(cut.length() / 2);
        }
        closeDatabase();
        assertThrows(IOException.class, () -> worker.doRestoreandcopyDatabase(context, Uri.fromFile(zip)));
        closeDatabase().resetDatabase();
        // After the failed restore the three-note database is still in place.
        assertEquals("one;three;two;", titles());
    }
}
