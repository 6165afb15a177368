/*
 * Verifies the informational screens reached from the main screen: the privacy page from the
 * options menu, and the help and share entries from the drawer. Helpers build the main activity,
 * fire a drawer item and capture the intent it started. The target activity is then built on that
 * intent, and the test reads the HTML its web view was given. The share test only inspects the
 * chooser intent and builds no further screen.
 */
package com.valnovel.notebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;
import com.valnovel.notebook.note.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends AppTestBase {

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during startup. Clearing the queue afterwards drops anything
        // launched then, so later reads return only the intents the test itself triggers.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private Intent drawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private String loadedHtml(Class<? extends Activity> screen, Intent intent, int webViewId) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Reads the data argument of the web view's last loadDataWithBaseURL call. The assertion
        // therefore depends on the screen putting its text in through that call.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void privacyFromMenuAndHelpFromDrawerShowTheirText() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_privacy);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy screen is built on the exact intent the menu click produced, so any extras
        // it carries reach the activity.
        assertEquals(main.getString(R.string.privacy_content), loadedHtml(PrivacyActivity.class, privacy, R.id.webview));

        Intent help = drawerItem(main, R.id.nav_help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(main.getString(R.string.help_content), loadedHtml(HelpActivity.class, help, R.id.helpWebView));
    }

    @Test
    public void shareItemStartsAChooserCarryingTheText() {
        MainActivity main = main();
        Intent chooser = drawerItem(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT. The action and the shared
        // text are checked on that inner intent, not on the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.sharegetapp), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
