/*
 * Robolectric tests for two settings screens and for how the change-date setting affects saving a
 * note. SetPreferenceActivity hosts SettingsFragment in R.id.settingsContainer, and clickRow
 * presses preference rows by title, then idles the looper so that dialogs and listeners run.
 * Results are read back through Prefs and AppCompatDelegate. The change-date test edits one
 * inserted note twice through EditNoteActivity, with the flag off and then on. The last test
 * clicks the checkboxes of SettingsActivity and reads the "NotesDiary" preferences.
 */
package com.valnovel.notebook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovel.notebook.AppContentProvider;
import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.Common;
import com.valnovel.notebook.R;
import com.valnovel.notebook.note.EditNoteActivity;
import com.valnovel.notebook.note.NoteContentBuilder;
import com.valnovel.notebook.setting.SettingsActivity;
import com.valnovel.notebook.user.UserLocal;
import com.valnovel.notebook.utilskotlin.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Clicks the preference row whose title is the given string. */
    private void clickRow(SettingsFragment fragment, int title) {
        // Only attached rows are searched, so a title that is not laid out fails the test with the
        // AssertionError below.
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(android.R.id.title);
            if (t != null && t.getText().toString().equals(context.getString(title))) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + context.getString(title));
    }

    @Test
    public void dayNightSwitchOnSetsNightModeAndListShowsChosenEntry() {
        // As a start with the switch off leaves it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("activate_daynight_pref", false).commit();
        // Night mode is a process-wide static; resetting it to NO means the later YES can only
        // come from the switch.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        SetPreferenceActivity activity = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        assertEquals(context.getString(R.string.settings),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        SwitchPreferenceCompat dayNight = fragment.findPreference("activate_daynight_pref");
        assertFalse(dayNight.isChecked());
        ListPreference format = fragment.findPreference("formatted_datestring");
        // The summary shows a fixed sample time, 31 Dec 2024 23:59, in the current format.
        assertEquals("31.Dec 2024 23:59", format.getSummary().toString());

        clickRow(fragment, R.string.pref_dateformat);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item 1 stores "yyyy-MM-dd HH:mm", and the summary is expected to show the same
        // sample time again in that format.
        dialog.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yyyy-MM-dd HH:mm", new Prefs(context).getDateFormat());
        assertEquals("2024-12-31 23:59", format.getSummary().toString());

        clickRow(fragment, R.string.pref_daynight);
        // Turning the switch on must both store the flag and apply MODE_NIGHT_YES right away.
        assertTrue(new Prefs(context).getNightDayMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * Opens the editor on an existing note with type 0, sets the title and lets the lifecycle
     * teardown save it. It asserts that the title was stored, so the edit really happened, and
     * then returns the stored modifyDateTime.
     */
    private String editTitleAndGetModifyTime(long noteId, long notebookId, String title) {
        Intent intent = new Intent(context, EditNoteActivity.class)
                .putExtra("noteId", noteId).putExtra("notebookId", notebookId).putExtra("type", 0);
        ActivityController<EditNoteActivity> c = Robolectric.buildActivity(EditNoteActivity.class, intent).setup();
        ((EditText) c.get().findViewById(R.id.title)).setText(title);
        c.pause().stop().destroy();
        try (Cursor cur = context.getContentResolver().query(AppContentProvider.URI_NOTE, null, "_id=?",
                new String[]{String.valueOf(noteId)}, null)) {
            cur.moveToFirst();
            assertEquals(title, cur.getString(cur.getColumnIndexOrThrow("title")));
            return cur.getString(cur.getColumnIndexOrThrow("modifyDateTime"));
        }
    }

    @Test
    public void changeDateSettingDecidesWhetherAnEditMovesModifyTime() {
        String user = UserLocal.getDefaultUser(context).userId;
        // Makes sure the default notebook exists before its id is looked up.
        Common.checkDefaultNotebook(context, user);
        long notebookId = Common.getDefaultNotebookId(context, user);
        NoteContentBuilder content = new NoteContentBuilder();
        content.addText("body");
        ContentValues v = new ContentValues();
        v.put("title", "old");
        v.put("allText", "oldbody");
        v.put("content", content.toString());
        v.put("notebookId", notebookId);
        v.put("userId", user);
        // The old timestamps make any update to the current time show up as a different string.
        v.put("createDateTime", "2020-01-01 00:00:00");
        v.put("modifyDateTime", "2020-01-01 00:00:00");
        v.put("visitDateTime", "2020-01-01 00:00:00");
        v.put("deleted", 0);
        long noteId = Long.parseLong(context.getContentResolver().insert(AppContentProvider.URI_NOTE, v).getLastPathSegment());

        new Prefs(context).setChangeDateOnUpdate(false);
        // With the flag off, the title changes but modifyDateTime keeps its inserted value.
        assertEquals("2020-01-01 00:00:00", editTitleAndGetModifyTime(noteId, notebookId, "kept"));
        new Prefs(context).setChangeDateOnUpdate(true);
        // With the flag on, the same kind of edit must move modifyDateTime.
        assertNotEquals("2020-01-01 00:00:00", editTitleAndGetModifyTime(noteId, notebookId, "moved"));
    }

    @Test
    public void olderSettingsScreenStoresDefaultPageAndBoxes() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each click toggles a checkbox, and every boolean below is read with a default of true,
        // so a false result proves that the click wrote false.
        activity.findViewById(R.id.ringBox).performClick();
        activity.findViewById(R.id.shakeBox).performClick();
        activity.findViewById(R.id.lightsBox).performClick();
        activity.findViewById(R.id.notebook_default).performClick();
        SharedPreferences sp = context.getSharedPreferences("NotesDiary", 0);
        assertFalse(sp.getBoolean("Ring", true));
        // The key is read as "Shark", exactly as stored.
        assertFalse(sp.getBoolean("Shark", true));
        assertFalse(sp.getBoolean("Lights", true));
        // Clicking notebook_default is expected to store 1 as the default page.
        assertEquals(1, sp.getInt("DefaultPage", 0));
    }
}
