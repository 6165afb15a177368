package com.valnovel.notebook;

import org.junit.Before;

import java.lang.reflect.Field;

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
}
