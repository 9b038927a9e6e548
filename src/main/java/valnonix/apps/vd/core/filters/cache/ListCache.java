/*
 * Stores the serialized filter store in shared preferences as Base64 text, with a format version
 * (always written as 1), the save time in milliseconds and the set of list URLs. saveSerialized()
 * and getData() carry the bytes, and isLoaded() and isFresh() let a caller decide whether to reuse
 * them. clear() and the init methods reset the entries. Writes use apply(), so they are visible in
 * memory at once and reach disk later.
 */
package valnonix.apps.vd.core.filters.cache;

import android.content.SharedPreferences;
import android.util.Base64;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.adblock.filter.rules.FilterListData;
import valnonix.apps.vd.common.Preferences;

/**
 * The saved filter store in the app's preferences: its data, format version, save time and the
 * URLs of the lists it holds.
 */
public final class ListCache {

    private static final String DATA = "adBlockCacheData";
    private static final String VERSION = "adBlockCacheVersion";
    private static final String TIME = "adBlockCacheTime";
    private static final String URLS = "adBlockCacheUrls";

    /**
     * The shortest update interval FilterDownloadCallback allows, in seconds.
     */
    private static final long MAX_AGE = 345600L;

    private final SharedPreferences preferences = Preferences.getPreferences();

    public void saveSerialized(byte[] data) {
        preferences.edit().putString(DATA, Base64.encodeToString(data, Base64.NO_WRAP)).putLong(VERSION, 1L)
                .putLong(TIME, System.currentTimeMillis()).apply();
    }

    public void saveLists(List lists) {
        // A set, so duplicate URLs collapse and the order is lost.
        Set<String> urls = new HashSet<String>();
        for (Iterator it = lists.iterator(); it.hasNext();) {
            urls.add(((FilterListData) it.next()).getUrl());
        }
        preferences.edit().putStringSet(URLS, urls).apply();
    }

    public byte[] getData() {
        // An empty string, as after clear() or initData(), decodes to an empty array; text that
        // isn't Base64 throws IllegalArgumentException.
        return Base64.decode(preferences.getString(DATA, ""), Base64.NO_WRAP);
    }

    public List<String> getUrls() {
        return new ArrayList<String>(preferences.getStringSet(URLS, new HashSet<String>()));
    }

    public long getVersion() {
        return preferences.getLong(VERSION, 0L);
    }

    public boolean isLoaded() {
        return !preferences.getString(DATA, "").isEmpty();
    }

    public boolean isFresh() {
        // With no saved time the default 0 makes the age enormous, so the result is false.
        return System.currentTimeMillis() - preferences.getLong(TIME, 0L) <= MAX_AGE * 1000L;
    }

    public void clear() {
        preferences.edit().remove(DATA).remove(VERSION).remove(TIME).remove(URLS).apply();
    }

    public void initRules() {
        preferences.edit().putLong(VERSION, 1L).apply();
    }

    public void initLists() {
        preferences.edit().putStringSet(URLS, new HashSet<String>()).apply();
    }

    public void initData() {
        // Marks the data empty but stamps the time, so isFresh() is true while isLoaded() is
        // false.
        preferences.edit().putString(DATA, "").putLong(TIME, System.currentTimeMillis()).apply();
    }

}
