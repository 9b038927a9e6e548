/*
 * Serves filter lists from a local HttpServer to test FilterManager end to end: subscribing,
 * following a list's redirect, reporting an invalid list by broadcast, unsubscribing, refreshing,
 * and start-up updates under each policy. The served map picks each response by request path, hits
 * counts every request, and received collects the broadcasts caught through a
 * ReceiverRegistration. After each FilterManager call the test waits on TestSupport, because the
 * work runs in the background. TestSupport.reset() and stopping the server in tearDown keep each
 * test apart.
 */
package valnonix.apps.vd.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnonix.apps.vd.TestSupport;
import valnonix.apps.vd.adblock.filter.reporting.ErrorReporter;
import valnonix.apps.vd.broadcast.ParsingErrors;
import valnonix.apps.vd.broadcast.ReceiverRegistration;
import valnonix.apps.vd.common.Preferences;
import valnonix.apps.vd.core.filters.cache.ListCache;
import valnonix.apps.vd.db.FilterRegistry;
import valnonix.apps.vd.model.FilterList;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * A list with a title header, two block rules and one exception, so both blocking and
     * exceptions can be checked after a download.
     */
    private static final String LIST = "[Adblock Plus 2.0]\n! Title: Served\n||ads.example.com^\n||track.example.org^\n@@||ads.example.com/ok/\n";

    /**
     * Maps a request path to the body to serve, and a missing path gets a 404; it is filled by the
     * test and read by the server's handler.
     */
    private final Map<String, String> served = new ConcurrentHashMap<>();
    /**
     * Counts every request, 404s included, so tests can prove that a list was fetched once or
     * never.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private final List<Intent> received = new ArrayList<>();
    private final FilterManager manager = new FilterManager();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads back the port the server really
        // got.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String body = served.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange that no body follows, which is used for the empty
            // 404 response.
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        TestSupport.awaitTasks();
        // Ad blocking is on by default so that addFilter downloads; one test turns it off to check
        // that it only registers the list.
        setPreference("adBlockEnable", true);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void setPreference(String key, Object value) {
        // Only Boolean and String values are handled, and any other type fails the cast to String.
        if (value instanceof Boolean) {
            Preferences.getPreferences().edit().putBoolean(key, (Boolean) value).commit();
        } else {
            Preferences.getPreferences().edit().putString(key, (String) value).commit();
        }
    }

    private static List<FilterList> registered() {
        return FilterRegistry.getInstance().getFilterLists();
    }

    private static boolean blocks(String url) {
        // Every check uses the "script" type, so a rule limited to other types won't make it true.
        return FilterStore.getInstance().matchesUrl(url, "script");
    }

    private void subscribe() throws InterruptedException {
        served.put("/list", LIST);
        manager.addFilter("Mine", url("/list"));
        TestSupport.awaitTasks();
    }

    private ReceiverRegistration registerReceiver() {
        // The receiver records every intent it gets, for tests to wait on and inspect.
        ReceiverRegistration registration = new ReceiverRegistration(RuntimeEnvironment.getApplication(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        });
        registration.register();
        return registration;
    }

    @Test
    public void subscribeDownloadsParsesAndStoresOnce() throws Exception {
        subscribe();

        assertTrue(blocks("http://ads.example.com/x.js"));
        assertTrue(blocks("http://track.example.org/t"));
        assertFalse(blocks("http://ads.example.com/ok/x.js"));
        assertFalse(blocks("http://example.com/x.js"));
        assertEquals("Served", registered().get(0).getTitle());
        // The cache holds exactly the URL of the subscribed list.
        assertEquals(List.of(url("/list")), new ListCache().getUrls());

        // Subscribing again to the same URL adds no registration and makes no second request, so
        // hits stays at 1.
        manager.addFilter("Again", url("/list"));
        TestSupport.awaitTasks();
        assertEquals(1, registered().size());
        assertEquals(1, hits.get());
    }

    @Test
    public void subscribeOnlyRegistersWhenOffFollowsRedirectsAndReportsInvalidLists() throws Exception {
        setPreference("adBlockEnable", false);
        // With ad blocking off, the list is only registered and the server is never asked for it.
        manager.addFilter("Off", url("/off"));
        TestSupport.awaitTasks();
        assertEquals(url("/off"), registered().get(0).getUrl());
        assertEquals(0, hits.get());

        setPreference("adBlockEnable", true);
        // The "Redirect" header makes the registration move to "/new", and only that list's rules
        // are stored, so old.example is not blocked.
        served.put("/old", "[Adblock Plus 2.0]\n! Redirect: " + url("/new") + "\n||old.example^\n");
        served.put("/new", LIST);
        manager.addFilter("Moved", url("/old"));
        TestSupport.awaitTasks();
        assertEquals(url("/new"), registered().get(1).getUrl());
        assertEquals(1, FilterStore.getInstance().getLists().size());
        assertTrue(FilterStore.getInstance().matchesRule(url("/new"), null, "http://ads.example.com/", "script"));
        assertFalse(blocks("http://old.example/"));

        ReceiverRegistration registration = registerReceiver();
        served.put("/page", "<html>not a filter list</html>");
        manager.addFilter("Page", url("/page"));
        // The invalid list is reported by a broadcast that carries its url and title, and nothing
        // is added to the store; await polls because the broadcast arrives later.
        TestSupport.await(() -> received.size() == 1);
        registration.unregister();
        assertEquals(url("/page"), received.get(0).getStringExtra("url"));
        assertEquals("Page", received.get(0).getStringExtra("title"));
        assertEquals(1, FilterStore.getInstance().getLists().size());
    }

    @Test
    public void unsubscribeDropsTheRulesAndTheRegistration() throws Exception {
        subscribe();
        assertTrue(blocks("http://ads.example.com/x.js"));

        // Removing the lists drops their rules, their registration and their cache entry.
        manager.removeFilters(registered());
        TestSupport.awaitTasks();
        assertFalse(blocks("http://ads.example.com/x.js"));
        assertTrue(registered().isEmpty());
        assertTrue(new ListCache().getUrls().isEmpty());
    }

    @Test
    public void refreshNowStoresTheNewRules() throws Exception {
        subscribe();
        served.put("/list", "[Adblock Plus 2.0]\n||fresh.example^\n");

        // This call downloads the list again right away, and the new content replaces the old
        // rules instead of adding to them.
        manager.scheduleAutoUpdates();
        TestSupport.awaitTasks();
        assertTrue(blocks("http://fresh.example/a"));
        assertFalse(blocks("http://ads.example.com/x.js"));
    }

    @Test
    public void startUpRefreshesInstalledListsOnlyAsThePolicyAllows() throws Exception {
        served.put("/list", LIST);
        FilterList installed = new FilterList("Mine", url("/list"));
        FilterRegistry.getInstance().add(installed);
        FilterRegistry.getInstance().setContent(installed, "[Adblock Plus 2.0]\n||stored.example^\n");

        // Under MANUAL, start-up applies the stored content and makes no request.
        setPreference("adBlockUpdatePolicy", "MANUAL");
        manager.checkForUpdates();
        TestSupport.awaitTasks();
        assertTrue(blocks("http://stored.example/"));
        assertEquals(0, hits.get());

        // The default network is mobile, not Wi-Fi
        setPreference("adBlockUpdatePolicy", "AUTOMATIC_ONLY_WIFI");
        manager.checkForUpdates();
        TestSupport.awaitTasks();
        assertEquals(0, hits.get());

        // Under AUTOMATIC_ANY, start-up downloads once over the mobile network and applies the
        // served rules.
        setPreference("adBlockUpdatePolicy", "AUTOMATIC_ANY");
        manager.checkForUpdates();
        TestSupport.awaitTasks();
        assertEquals(1, hits.get());
        assertTrue(blocks("http://ads.example.com/x.js"));
    }

    @Test
    public void parsingErrorReachesOnlyARegisteredReceiver() throws Exception {
        ReceiverRegistration registration = registerReceiver();
        // report() sends a broadcast whose action ParsingErrors recognises, while it rejects any
        // other action and null.
        new ErrorReporter().report("Title", "http://lists.example/");
        TestSupport.await(() -> received.size() == 1);
        assertTrue(ParsingErrors.isParsingError(received.get(0).getAction()));
        assertFalse(ParsingErrors.isParsingError("OTHER_MSG"));
        assertFalse(ParsingErrors.isParsingError(null));

        registration.unregister();
        // After unregistering, the second report reaches no one, so the count stays at 1 once the
        // tasks have finished.
        new ErrorReporter().report("Title", "http://lists.example/");
        TestSupport.awaitTasks();
        assertEquals(1, received.size());
    }

}
