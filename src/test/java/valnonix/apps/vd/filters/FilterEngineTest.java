/*
 * Parses Adblock-style lists with FilterListParser, stores them through
 * FilterManager.storeFilterList, and queries the FilterStore singleton for blocking, exception and
 * whitelist decisions. It also tests saving and restoring the store, and whether start-up reads
 * the ListCache or parses the lists kept in FilterRegistry. forgetStore drops the singleton to act
 * like a restart, so each step after it reads only what was persisted.
 */
package valnonix.apps.vd.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.TestSupport;
import valnonix.apps.vd.adblock.filter.parser.FilterListParser;
import valnonix.apps.vd.adblock.filter.rules.FilterListData;
import valnonix.apps.vd.adblock.filter.rules.FilterRule;
import valnonix.apps.vd.common.Preferences;
import valnonix.apps.vd.core.filters.cache.ListCache;
import valnonix.apps.vd.db.FilterRegistry;
import valnonix.apps.vd.model.FilterList;

@RunWith(RobolectricTestRunner.class)
public class FilterEngineTest {

    private static final String LIST_URL = "http://lists.example/main.txt";
    private static final String HEADER = "[Adblock Plus 2.0]\n";

    @Before
    public void setUp() throws Exception {
        // Lets background tasks queued before this test finish before the test starts.
        TestSupport.awaitTasks();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static FilterStore store() {
        return FilterStore.getInstance();
    }

    private static void store(String url, String content) {
        // Storing also fills the ListCache, which start-up reads back in the test below; the last
        // argument is passed as 0.
        FilterManager.storeFilterList(FilterListParser.parse(url, content, 0));
    }

    private static void forgetStore() throws Exception {
        // Drops the current FilterStore so that the next getInstance builds a new one, as it would
        // after a restart.
        TestSupport.forget(FilterStore.class);
    }

    @Test
    public void requestsAreMatchedAgainstTheStoredRules() {
        // The rules are a domain anchor ending in a separator, an exception under one path, a
        // start-and-end anchored URL with a wildcard limited to images, a regex that excludes
        // scripts, and a document-wide exception for one site.
        store(LIST_URL, HEADER + "||ads.example.com^\n@@||ads.example.com/allowed/\n|http://img.example/*.gif|$image\n"
                + "/banner[0-9]+/$~script\n@@||site.example^$document\n");

        assertTrue(store().matchesUrl("http://sub.ads.example.com/x.js", "script"));
        // "||" anchors only at a domain boundary, so a subdomain matches but "badads" does not.
        assertFalse(store().matchesUrl("http://badads.example.com/", "script"));

        // The URL is hit by both the block rule and the exception, and matchesUrl lets the
        // exception win.
        assertFalse(store().getMatches("http://ads.example.com/allowed/a.js", "script").isEmpty());
        assertFalse(store().getExceptions("http://ads.example.com/allowed/a.js", "script").isEmpty());
        assertFalse(store().matchesUrl("http://ads.example.com/allowed/a.js", "script"));

        assertTrue(store().matchesUrl("http://img.example/a/b.gif", "image"));
        assertFalse(store().matchesUrl("http://img.example/a/b.gif", "script"));
        // The closing "|" anchors the end of the URL, so a trailing query string stops the match.
        assertFalse(store().matchesUrl("http://img.example/a/b.gif?x", "image"));
        assertTrue(store().matchesUrl("http://cdn.example/banner12.png", "image"));
        // "~script" excludes that type, so the same regex that blocks a .png image does not block
        // the script.
        assertFalse(store().matchesUrl("http://cdn.example/banner12.js", "script"));

        // Either argument is checked against the $document exception, and subdomains of
        // site.example count, but "site.example.org" does not.
        assertTrue(store().isWhitelisted("https://www.site.example/page", null));
        assertTrue(store().isWhitelisted(null, "http://site.example/"));
        assertFalse(store().isWhitelisted("http://other.example/", "http://site.example.org/"));

        // The first match is the "||ads.example.com^" rule, so passing it as the exclusion leaves
        // no rule in that list to match, and a list URL that was never stored matches nothing.
        FilterRule exclusion = (FilterRule) store().getMatches("http://ads.example.com/x", "script").get(0);
        assertTrue(store().matchesRule(LIST_URL, null, "http://ads.example.com/x", "script"));
        assertFalse(store().matchesRule(LIST_URL, exclusion, "http://ads.example.com/x", "script"));
        assertFalse(store().matchesRule("http://lists.example/other.txt", null, "http://ads.example.com/x", "script"));
    }

    @Test
    public void theStoreIsSavedAndRestored() throws Exception {
        store(LIST_URL, HEADER + "! Title: Main\n||ads.example.com^$script\n@@||ads.example.com/ok^\n");
        byte[] saved = store().serialize();

        forgetStore();
        store().deserialize(saved);
        assertEquals(LIST_URL, ((FilterListData) store().getLists().get(0)).getUrl());
        assertEquals("Main", ((FilterListData) store().getLists().get(0)).getTitle());
        // Host matching ignores case, and the $script option and the exception under "/ok" both
        // survive the round trip.
        assertTrue(store().matchesUrl("http://ADS.example.com/a", "script"));
        assertFalse(store().matchesUrl("http://ads.example.com/a", "image"));
        assertFalse(store().matchesUrl("http://ads.example.com/ok/a", "script"));
    }

    @Test
    public void startUpLoadsTheCacheOnlyWhenItHoldsTheSubscribedLists() throws Exception {
        // MANUAL keeps checkForUpdates from downloading, so start-up can only choose between the
        // cache and the registry content.
        Preferences.getPreferences().edit().putString("adBlockUpdatePolicy", "MANUAL").commit();
        FilterList installed = new FilterList("Main", LIST_URL);
        FilterRegistry.getInstance().add(installed);
        FilterRegistry.getInstance().setContent(installed, HEADER + "||stored.example^\n");
        // The registry holds the rule stored.example and the cache holds cached.example, so the
        // assertions show which source start-up used.
        store(LIST_URL, HEADER + "||cached.example^\n");

        forgetStore();
        new FilterManager().checkForUpdates();
        TestSupport.awaitTasks();
        assertTrue(store().matchesUrl("http://cached.example/", "script"));
        assertFalse(store().matchesUrl("http://stored.example/", "script"));

        // Once the cache no longer lists the subscribed URL, start-up parses the registry content
        // instead.
        new ListCache().saveLists(List.of());
        forgetStore();
        new FilterManager().checkForUpdates();
        TestSupport.awaitTasks();
        assertTrue(store().matchesUrl("http://stored.example/", "script"));
        assertFalse(store().matchesUrl("http://cached.example/", "script"));

        // A cache that holds the subscribed lists but can't be read is parsed again.
        Preferences.getPreferences().edit().putString("adBlockCacheData", "AAAA").commit();
        forgetStore();
        new FilterManager().checkForUpdates();
        TestSupport.awaitTasks();
        assertTrue(store().matchesUrl("http://stored.example/", "script"));
    }

    @Test
    public void parserReadsTheHeaderAndSkipsWhatItCannotApply() {
        // Content without the Adblock header is rejected, even though a valid rule follows.
        assertFalse(FilterListParser.parse(LIST_URL, "<html></html>\n||ads.example^", 0).isValid());

        FilterListData days = FilterListParser.parse(LIST_URL, HEADER + "! Expires: 1 days (update frequency)\n", 0);
        assertEquals(86400L, days.getUpdateInterval());
        assertFalse(days.hasTitle());
        assertFalse(days.hasRedirect());
        assertEquals(7200L, FilterListParser.parse(LIST_URL, HEADER + "! Expires: 2 hours\n", 1).getUpdateInterval());

        FilterListData rules = FilterListParser.parse(LIST_URL, HEADER + "! comment\n\nexample.com##.ad\nexample.com#@#.ad\n"
                + "||ads.example^$third-party\n||ads.example^$domain=a.example\n||kept.example^$script,~image\n", 0);
        assertTrue(rules.isValid());
        assertFalse(rules.hasUpdateInterval());
        // Of the five rule lines, only the one for kept.example is kept; the element-hiding rules
        // and the rules with the third-party or domain= options are skipped.
        assertEquals(1, rules.getRules().size());
    }

}
