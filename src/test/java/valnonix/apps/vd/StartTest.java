/*
 * Starts the app under Robolectric with no subscriptions, waits for the background tasks its
 * onCreate set off, and checks that the filter cache holds version 1 and an empty URL set.
 */
package valnonix.apps.vd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnonix.apps.vd.core.filters.cache.ListCache;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        // Waits for the tasks and drops the static singletons, so the next test's app starts
        // fresh.
        TestSupport.reset();
    }

    @Test
    public void startWithoutSubscriptionsLoadsTheDefaults() throws Exception {
        // Robolectric has already run onCreate, so the static instance is this test's app.
        assertSame(MyApplication.getInstance(), RuntimeEnvironment.getApplication());
        TestSupport.awaitTasks();
        ListCache cache = new ListCache();
        assertEquals(1L, cache.getVersion());
        assertTrue(cache.getUrls().isEmpty());
    }

}
