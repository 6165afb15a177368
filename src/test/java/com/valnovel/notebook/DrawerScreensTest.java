/*
 * Checks that each navigation-drawer entry on the main screen starts its own activity. The test
 * fires each menu action through the NavigationView and compares the class of the intent that
 * Robolectric's shadow recorded against the expected screen.
 */
package com.valnovel.notebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.valnovel.notebook.settings.SetPreferenceActivity;
import com.valnovel.notebook.zipextrawithpassword.BackupActivity;
import com.valnovel.premiumneu.SubscriptionActivityMulti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import draw.coolpaint.DrawActivity;
import malingo.record.voicerecord.MainActivityrecords;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest extends AppTestBase {
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Item ids and expected screens are paired by index, so both arrays must keep the same
        // length and order. Adding an entry to one array without the other misaligns every later
        // assertion.
        int[] items = {R.id.nav_backup, R.id.nav_appsettings, R.id.nav_premiumversion, R.id.nav_paint, R.id.nav_voicerecord};
        Class<?>[] screens = {BackupActivity.class, SetPreferenceActivity.class, SubscriptionActivityMulti.class,
                DrawActivity.class, MainActivityrecords.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            // getNextStartedActivity takes the oldest recorded start off the queue, so each pass
            // reads the intent its own click produced.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
