package com.valnovel.notebook;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;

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

    /**
     * The lists' CursorLoaders query on AsyncTask's real thread pool, then post to the main
     * looper. Runs the main looper until no query has run or waited there for 3 checks in a row,
     * 10 ms apart (a task handed to a thread still starting shows as neither), at most 5 s.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0, quiet = 0; i < 500 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = backgroundQueryRunning() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    private static boolean backgroundQueryRunning() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** A query still running when a test ends would run on into the next test. */
    @After
    public void finishBackgroundQueries() throws InterruptedException {
        for (int i = 0, quiet = 0; i < 500 && quiet < 3; i++) {
            quiet = backgroundQueryRunning() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }
}
