/*
 * Drives the app start under Robolectric and prints what the main screen shows instead of
 * asserting it. It builds LockActivity, takes the intent that activity started next, builds
 * MainActivity from that intent and lets the main looper run its posted work. It then prints each
 * tab's text and the titles of the visible drawer items. For the recent-notes and notebook lists
 * it prints the adapter's row count, then the text of each laid-out row.
 */
package com.valnovel.notebook;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.valnovel.notebook.note.LockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README, "Start"): launches the launcher activity, follows it to the main
 * screen and prints what that screen shows. Not a test; `mvn test` doesn't pick it up by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        Intent next = shadowOf(lock).getNextStartedActivity();
        System.out.println("LockActivity started " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work that setup posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        StringBuilder line = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) line.append(" [").append(tabs.getTabAt(i).getText()).append("]");
        System.out.println(line);

        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        line = new StringBuilder("Drawer:");
        for (int i = 0; i < drawer.size(); i++) {
            if (drawer.getItem(i).isVisible()) line.append(" [").append(drawer.getItem(i).getTitle()).append("]");
        }
        System.out.println(line);

        // Tabs 0 and 1 give the titles printed for these two lists.
        printRows(main, R.id.recentNoteRecyclerView, tabs.getTabAt(0).getText());
        printRows(main, R.id.notebookRecyclerView, tabs.getTabAt(1).getText());
    }

    private static void printRows(MainActivity main, int listId, CharSequence title) {
        RecyclerView list = main.findViewById(listId);
        // The adapter count can exceed the rows printed below, because only children that were
        // laid out are listed.
        System.out.println(title + ": " + list.getAdapter().getItemCount() + " row(s)");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + texts(list.getChildAt(i), new StringBuilder()).toString().trim());
        }
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Each TextView's text is appended after a space, depth first through nested groups, so a
        // row with title and date prints as "Title Date" once trimmed.
        if (view instanceof TextView) out.append(' ').append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
