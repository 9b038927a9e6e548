package valnonix.apps.vd.c.b.serial;

import valnonix.apps.vd.filters.FilterStore;
import valnonix.apps.vd.core.filters.cache.ListCache;

public final class Setup {

    /**
     * Builds a fresh cache and fills rules, then lists, then data, in that order.
     */
    public static void initDefaults() {
        ListCache cache = new ListCache();
        cache.initRules();
        cache.initLists();
        cache.initData();
    }

    /**
     * Saves the filter store and its lists to the preferences; clears first so they replace the old
     * entries.
     */
    public static void saveToPreferences() {
        ListCache cache = new ListCache();
        cache.clear();
        cache.saveSerialized(FilterStore.getInstance().serialize());
        cache.saveLists(FilterStore.getInstance().getLists());
    }
}
