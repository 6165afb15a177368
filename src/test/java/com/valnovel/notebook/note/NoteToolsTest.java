/*
 * Drives the note editor's menu tools against a saved note. The tools covered are text export and
 * import, speech output, print for free and paid users, QR scan, voice input, and the camera
 * permission flow. Before each test, a note titled "Trip" with two text lines is inserted through
 * the content provider, and EditNoteActivity is set up on it in c. Helpers click a menu item and
 * then answer or cancel the activity it started for result, or answer a permission request.
 * savedText closes the editor so its save runs before the stored text is read back.
 */
package com.valnovel.notebook.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.R;
import com.valnovel.notebook.notebook.NotebookCommon;
import com.valnovel.notebook.user.UserLocal;
import com.valnovel.notebook.util.DateTimeUtil;
import com.valnovel.notebook.utilskotlin.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NoteToolsTest extends AppTestBase {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Row id of the note inserted in openSavedNote. savedText reads this row after the editor
     * closes.
     */
    private long noteId;
    /**
     * Controller of the editor opened on that note. Every helper and test acts on it through
     * c.get().
     */
    private ActivityController<EditNoteActivity> c;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved two-line note "Trip" opened in the editor, as ShowNoteActivity opens it. */
    @Before
    public void openSavedNote() {
        // The default notebook is created first because the note row needs its id.
        Common.checkDefaultNotebook(app, UserLocal.getDefaultUser(app).userId);
        long notebookId = NotebookCommon.getCurrUserDefaultNotebookId(app);
        NoteContentBuilder content = new NoteContentBuilder();
        content.addText("pack bags\nbook hotel");
        ContentValues v = new ContentValues();
        v.put("title", "Trip");
        v.put("content", content.toString());
        v.put("notebookId", notebookId);
        v.put("userId", UserLocal.getCurrUser(app, true).userId);
        v.put("createDateTime", DateTimeUtil.getCurrDateTime());
        v.put("modifyDateTime", DateTimeUtil.getCurrDateTime());
        // The provider returns the new row's Uri, and its last path segment is the id passed to
        // the editor.
        noteId = Long.parseLong(app.getContentResolver().insert(AppContentProvider.URI_NOTE, v).getLastPathSegment());
        c = Robolectric.buildActivity(EditNoteActivity.class, new Intent(app, EditNoteActivity.class)
                .putExtra("noteId", noteId).putExtra("notebookId", notebookId)
                .putExtra("type", EditNoteActivity.TEXT)).setup();
    }

    /** Picks a menu item and answers the activity it started with the given result. */
    private Intent answer(int item, Intent result) {
        shadowOf(c.get()).clickMenuItem(item);
        // Takes the start-for-result caused by the click. If the item started nothing, this is
        // null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
        // Delivering RESULT_OK with the given intent runs the editor's result handling for the
        // request it made.
        shadowOf(c.get()).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started.intent;
    }

    /** Picks a menu item and cancels the activity it started. */
    private void cancel(int item) {
        shadowOf(c.get()).clickMenuItem(item);
        ShadowActivity.IntentForResult started = shadowOf(c.get()).getNextStartedActivityForResult();
        shadowOf(c.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    /** Answers the editor's permission request, as the system's permission screen does, for every permission. */
    private void permissionsAnswered(int result) {
        // The permission request shows up as a started activity whose names extra lists the
        // permissions asked for. The reply repeats those names with one result per name.
        Intent asked = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every requested permission receives the same result, so this helper cannot grant one
        // permission and deny another.
        Arrays.fill(results, result);
        shadowOf(c.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Leaves the editor and reads back the saved note's text. */
    private String savedText() {
        // Pausing, stopping and destroying the editor runs its save, so the row read afterwards
        // holds the editor's last text.
        c.pause().stop().destroy();
        return NoteBean.from(app, noteId).getContentStr();
    }

    @Test
    public void exportWritesTitleAndText() throws Exception {
        File doc = new File(app.getFilesDir(), "export.txt");
        // The reply points at a plain file Uri, so the export lands directly in the app's files
        // directory.
        Intent asked = answer(R.id.action_exporttext, new Intent().setData(Uri.fromFile(doc)));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.getAction());
        // The export is the title followed by each text line, joined with newlines: "Trip", "pack
        // bags", "book hotel".
        assertEquals("Trip\npack bags\nbook hotel", new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));
    }

    /** A documents app's provider: the document content://docs/NAME is the file NAME in the app's files. */
    public static class Docs extends ContentProvider {
        private File file(Uri uri) { return new File(getContext().getFilesDir(), uri.getLastPathSegment()); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the mode string the caller passes into open flags, so the editor
            // reads or writes the real file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // A deleteDocument call removes the file named by the "uri" extra. This makes a
            // deletion visible to the test below as a missing file.
            if (method.equals("android:deleteDocument")) file(extras.getParcelable("uri")).delete();
            return null;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining provider operations return null or 0. Only openFile and call are exercised
         * here.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cancelledExportKeepsTheEarlierExport() throws Exception {
        Robolectric.setupContentProvider(Docs.class, "docs");
        File doc = new File(app.getFilesDir(), "export.txt");
        answer(R.id.action_exporttext, new Intent().setData(Uri.parse("content://docs/export.txt")));
        // The first export must leave a non-empty file before the cancel is tried, otherwise the
        // final check would prove nothing.
        assertTrue(doc.length() > 0);
        cancel(R.id.action_exporttext);
        // After the cancelled second export, the earlier file still exists, so the cancel did not
        // delete the document through Docs.
        assertTrue(doc.exists());
    }

    @Test
    public void importAddsBothLines() throws Exception {
        File doc = new File(app.getFilesDir(), "import.txt");
        Files.write(doc.toPath(), "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));
        Intent asked = answer(R.id.action_importtext, new Intent().setData(Uri.fromFile(doc)));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.getAction());
        // The file is read on a background thread; the progress dialog closes when its text arrives.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            // The loop allows up to 500 passes of 10 ms, roughly five seconds. After that the
            // assertion reports whatever text was saved.
            Thread.sleep(10);
            idle();
        }
        // Imported lines are appended after the note's two existing lines, and the file's trailing
        // newline adds no empty line.
        assertEquals("pack bags\nbook hotel\nfirst line\nsecond line", savedText());
    }

    @Test
    public void speakSaysTheTextAndStopsWithTheScreen() {
        shadowOf(c.get()).clickMenuItem(R.id.action_speaktext);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine reports ready
        // Only the text lines are spoken; the title "Trip" is not part of the utterance.
        assertEquals("pack bags\nbook hotel", tts.getLastSpokenText());
        c.pause().stop().destroy();
        // Destroying the editor shuts the speech engine down.
        assertTrue(tts.isShutdown());
    }

    @Test
    public void printForFreeUserShowsProOnlyDialog() {
        shadowOf(c.get()).clickMenuItem(R.id.action_printtext);
        // No purchase is recorded for this user, so print answers with the pro-only dialog instead
        // of starting a print job.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.pro_version_only_summary),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void newNoteOffersNoPrintToPaidUser() {
        // The purchase flag is set before the editor is built. For a new note (noteId -1), the
        // print item is still hidden from the paid user.
        new Prefs(app).setPurchased(true);
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, new Intent(app, EditNoteActivity.class)
                .putExtra("noteId", -1L).putExtra("notebookId", -1L).putExtra("type", EditNoteActivity.TEXT)).setup().get();
        idle();
        assertFalse(((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_printtext).isVisible());
    }

    @Test
    public void cancelledScanAddsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the camera already granted, the scan starts at once. Cancelling it leaves one
        // adapter item, the note's single text block.
        cancel(R.id.qrcode);
        assertEquals(1, ((RecyclerView) c.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deniedCameraStartsNothingOnALaterGrant() {
        shadowOf(c.get()).clickMenuItem(R.id.camera);
        // The camera action is denied here and must not stay pending.
        permissionsAnswered(PackageManager.PERMISSION_DENIED);
        shadowOf(c.get()).clickMenuItem(R.id.qrcode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // When the later grant comes for the QR scan, only the scanner starts. No second
        // start-for-result follows for the earlier camera request.
        permissionsAnswered(PackageManager.PERMISSION_GRANTED);
        Intent scan = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivityAnyOrientation.class.getName(), scan.getComponent().getClassName());
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
    }

    @Test
    public void qrResultAndSpeechResultLandInNote() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The scanner's text is returned under the SCAN_RESULT extra.
        Intent scan = answer(R.id.qrcode, new Intent().putExtra("SCAN_RESULT", "https://example.org"));
        assertEquals(CaptureActivityAnyOrientation.class.getName(), scan.getComponent().getClassName());
        // The recognizer returns two alternatives; only the first one is added to the note.
        answer(R.id.voice, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("buy tickets", "by tickets"))));
        // Each result becomes its own line after the existing text: scan first, then the first
        // speech alternative.
        assertEquals("pack bags\nbook hotel\nhttps://example.org\nbuy tickets", savedText());
    }
}
