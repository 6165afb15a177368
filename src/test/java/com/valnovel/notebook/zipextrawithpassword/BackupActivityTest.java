package com.valnovel.notebook.zipextrawithpassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.R;
import com.valnovel.notebook.user.UserLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    private void addNote(long notebookId, String title) {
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
        try (Cursor c = context.getContentResolver().query(AppContentProvider.URI_NOTE, null, null, null, "title")) {
            while (c.moveToNext()) sb.append(c.getString(c.getColumnIndexOrThrow("title"))).append(';');
        }
        return sb.toString();
    }

    /** Answers the picker with doc, then waits until the app reports the end of its work. */
    private void answerPicker(Activity activity, int button, String action, Uri doc, String report) throws Exception {
        activity.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(doc));
        for (int i = 0; i < 1000 && !ShadowToast.showedToast(report); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(report, ShadowToast.showedToast(report));
    }

    @Test
    public void backupThenRestoreBringsBackTheBackedUpNotes() throws Exception {
        // Android names an app's process after its package; Robolectric leaves the name unset,
        // and WorkManager's scheduler would then take this for a secondary process and run nothing.
        context.getApplicationInfo().processName = context.getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.valnovel.notebook.androidx-startup");
        String user = UserLocal.getDefaultUser(context).userId;
        Common.checkDefaultNotebook(context, user);
        long notebookId = Common.getDefaultNotebookId(context, user);
        addNote(notebookId, "one");
        addNote(notebookId, "two");

        ActivityController<BackupActivity> controller = Robolectric.buildActivity(BackupActivity.class).setup();
        Uri doc = Uri.fromFile(new File(context.getCacheDir(), "backup.zip"));
        answerPicker(controller.get(), R.id.backupButton, Intent.ACTION_CREATE_DOCUMENT, doc,
                " Database backup was sucessful");

        addNote(notebookId, "three");
        assertEquals("one;three;two;", titles());

        answerPicker(controller.get(), R.id.restoreButton, Intent.ACTION_OPEN_DOCUMENT, doc,
                context.getString(R.string.restoresuccess));
        assertEquals("one;two;", titles());
    }
}
