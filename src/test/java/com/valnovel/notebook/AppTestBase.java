package com.valnovel.notebook;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Robolectric gives every test a new Application and data folder, but keeps the app's static
 * fields: the process-wide DbHelper would go on writing the first test's database. Each test
 * starts as a fresh process would, with no helper yet.
 */
public abstract class AppTestBase {
    @Before
    public void freshDatabaseHelper() throws Exception {
        Field instance = DbHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * AppCompat keeps every live activity in a static list that outlives a test. An activity an
     * earlier test left open would be recreated by a night-mode change on a looper that is gone.
     */
    @Before
    public void forgetOpenActivities() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }
}
