/*
 * Rebuilds the in-memory filter store when updates are checked. It compares the subscribed URLs
 * with those in the list cache. If they differ, or the cache is not loaded, not fresh, or not
 * version 1, it resets to defaults and reparses every installed list from its stored text.
 * Otherwise it loads the cached bytes into FilterStore, falls back to the full reparse if they
 * cannot be read, and downloads only the lists that shouldUpdate allows.
 */
package valnonix.apps.vd.filters;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.adblock.Settings;
import valnonix.apps.vd.adblock.UpdatePolicy;
import valnonix.apps.vd.core.filters.cache.ListCache;
import valnonix.apps.vd.adblock.filter.parser.FilterListParser;
import valnonix.apps.vd.adblock.filter.rules.FilterListData;
import valnonix.apps.vd.c.b.serial.Setup;
import valnonix.apps.vd.c.b.serial.VersionMismatchException;
import valnonix.apps.vd.db.FilterRegistry;
import valnonix.apps.vd.model.FilterList;
import valnonix.apps.vd.util.NetworkUtils;

final class UpdateTask extends AsyncTask {
	
	final FilterManager manager;

	UpdateTask(final FilterManager manager) {
		this.manager = manager;
	}
	
	@Override
	protected final Object doInBackground(final Object[] params) {
		final List filterLists = FilterRegistry.getInstance().getFilterLists();

		final List<String> urls = new ArrayList<String>(filterLists.size());
		for (final Iterator it = filterLists.iterator(); it.hasNext();) {
			final FilterList filterList = (FilterList) it.next();
			urls.add(filterList.getUrl());
		}

		// The cache is used only if it holds exactly the subscribed lists in the expected format
		boolean doUpdate = false;
		{
			final ListCache cache = new ListCache();
			final List<String> cachedUrls = cache.getUrls();
			// Comparing sets ignores order and duplicates: registry [a, b] and cache [b, a] match,
			// while [a, b] against [a] forces the update path.
			final Set<String> recordedFilters = new HashSet<String>(urls);
			final Set<String> storedFilters = new HashSet<String>(cachedUrls);
			doUpdate = !recordedFilters.equals(storedFilters) || !cache.isLoaded() || !cache.isFresh() || cache.getVersion() != 1L;
		}
		
		if (doUpdate) {
			Setup.initDefaults();
			this.processUpdates(filterLists);
		} else {
			// The version is read again from a new cache instance; a value other than 1 throws
			// VersionMismatchException out of doInBackground instead of falling back.
			final ListCache cache = new ListCache();
			final long cacheVersion = cache.getVersion();
			if (cacheVersion != 1L) {
				throw new VersionMismatchException(cacheVersion);
			}

			final byte[] cachedBytes = cache.getData();
			if (!FilterStore.getInstance().deserialize(cachedBytes)) {
				// A cache that can't be read is rebuilt by parsing each list again.
				Setup.initDefaults();
				this.processUpdates(filterLists);
				return null;
			}
			this.scheduleFiltered(filterLists);
		}
		
		return null;
	}
	
	private void processUpdates(final List filterLists) {
		for (final Iterator it = filterLists.iterator(); it.hasNext();) {
			final FilterList filterList = (FilterList) it.next();
			if (filterList.isInstalled()) {
				// Installed lists are rebuilt from the text already saved in the registry, so the
				// store is filled without network access. Each list is saved as it is stored, and
				// a download follows only if the policy allows it.
				final FilterListData parsedList = FilterListParser.parse(filterList.getUrl(), filterList.getContent(), 1);
				FilterManager.storeFilterList(parsedList);

				if (UpdateTask.shouldUpdate(filterList)) {
					this.manager.downloadFilterList(filterList, 0);
				}
			} else {
				// A list that is not installed is always downloaded, whatever the update policy,
				// network state or enabled flag.
				this.manager.downloadFilterList(filterList, 0);
			}
		}
	}
	
	private void scheduleFiltered(final List filterLists) {
		for (final Iterator it = filterLists.iterator(); it.hasNext();) {
			final FilterList filterList = (FilterList) it.next();
			if (UpdateTask.shouldUpdate(filterList)) {
				this.manager.downloadFilterList(filterList, 0);
			}
		}
	}
	
	private static boolean shouldUpdate(final FilterList filterList) {
		// Settings are read again for each list. MANUAL never updates, the Wi-Fi policy needs
		// Wi-Fi, and the any-network policy needs some network. Any other policy value goes
		// straight to the enabled check.
		final UpdatePolicy updatePolicy = new Settings().getUpdatePolicy();
		if (updatePolicy == UpdatePolicy.MANUAL) {
			return false;
		}
		if (updatePolicy == UpdatePolicy.AUTOMATIC_ONLY_WIFI) {
			if (!NetworkUtils.isWifiAvailable()) {
				return false;
			}
		}
		if (updatePolicy == UpdatePolicy.AUTOMATIC_ANY) {
			if (!NetworkUtils.isNetworkAvailable()) {
				return false;
			}
		}
		return filterList.isEnabled();
	}

}
