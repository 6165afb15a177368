/*
 * Exercises the start path from the lock screen into the main screen, and the text-note button's
 * trial dialog. startFromLauncher builds LockActivity and takes the intent it started. It checks
 * that the lock screen is finishing, then builds MainActivity on that intent. defaultNotebooks
 * counts notebook rows named with the default-category string through the content provider. The
 * trial tests read or set the demo count in Prefs before the main screen exists, then press OK on
 * the dialog and look at what was started.
 */
package com.valnovel.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.valnovel.notebook.note.EditNoteActivity;
import com.valnovel.notebook.note.LockActivity;
import com.valnovel.notebook.utilskotlin.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    private MainActivity startFromLauncher() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lock.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling lets startup work posted to the main looper finish, such as the default-notebook
        // setup, before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private int defaultNotebooks() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Matches rows whose notebook name equals the localized default-category string. The
        // try-with-resources closes the cursor even if getCount throws.
        try (Cursor c = app.getContentResolver().query(AppContentProvider.URI_NOTEBOOK, null,
                DbHelper.TF_NOTEBOOK_NAME + "=?", new String[]{app.getString(R.string.defaultcategory)}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void launcherOpensMainWithBothTabsAndOneDefaultNotebook() {
        MainActivity main = startFromLauncher();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(main.getString(R.string.title_bar_recent), tabs.getTabAt(0).getText().toString());
        assertEquals(main.getString(R.string.title_bar_notebook), tabs.getTabAt(1).getText().toString());
        assertEquals(1, defaultNotebooks());
        // A second full start runs the startup path again. The count staying at 1 shows that a
        // repeated start inserts no duplicate default notebook.
        startFromLauncher();
        assertEquals(1, defaultNotebooks());
    }

    private AlertDialog clickFabText(MainActivity main) {
        main.findViewById(R.id.textbutton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    @Test
    public void fabTextShowsTrialDialogAndOkOpensEditor() {
        MainActivity main = startFromLauncher();
        // Drops intents queued during startup, so the read after OK sees only the editor start.
        shadowOf(main).clearNextStartedActivities();
        AlertDialog dialog = clickFabText(main);
        // The expected message is the free_trial_info format with 10 substituted. It must match
        // the dialog text exactly, that number included.
        String message = String.format(main.getString(R.string.free_trial_info), 10);
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the OK click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withNoTrialsLeftOkOpensNothing() {
        // The demo count is set to 0 before the main screen is built, so the OK button starts
        // nothing and the dialog is dismissed.
        new Prefs(RuntimeEnvironment.getApplication()).setDemoAppCount(0);
        MainActivity main = startFromLauncher();
        shadowOf(main).clearNextStartedActivities();
        AlertDialog dialog = clickFabText(main);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(!dialog.isShowing());
    }
}
