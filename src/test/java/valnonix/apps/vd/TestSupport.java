/*
 * Test helpers for Robolectric. await() polls a condition while running the main looper's queued
 * messages, and awaitTasks() uses it to wait until AsyncTask's shared pool is idle. reset() then
 * clears the FilterStore and FilterRegistry singletons by reflection, so the next test creates
 * them with its own application.
 */
package valnonix.apps.vd;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import valnonix.apps.vd.db.FilterRegistry;
import valnonix.apps.vd.filters.FilterStore;

/**
 * Waits for the app's background tasks, and forgets the singletons that outlive a test's app.
 */
public final class TestSupport {

    /** Polls until the condition holds, idling the main looper between polls; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            // Idling lets main-thread work posted by background tasks, such as their completion
            // callbacks, run, so the condition can become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs anything posted by the last step before the condition held.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no AsyncTask is running or queued, twice in a row. */
    public static void awaitTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 2; i++) {
            // The second, later check catches a task that a finishing task or a main-thread
            // callback queued after the first check passed.
            await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
            Thread.sleep(30);
        }
    }

    public static void reset() throws Exception {
        awaitTasks();
        forget(FilterStore.class);
        forget(FilterRegistry.class);
    }

    /** Forgets a singleton's instance, closing it first when it is a database. */
    public static void forget(Class<?> singleton) throws Exception {
        // Needs a static field named exactly "instance"; otherwise this throws
        // NoSuchFieldException.
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        // Closing the helper releases its database before the next test's app opens a new one.
        if (instance.get(null) instanceof SQLiteOpenHelper) {
            ((SQLiteOpenHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

}
