/*
 * Front door for filter-list work. Each public method starts a task on AsyncTask's shared thread
 * pool and returns at once, so several adds, removals and updates can run in parallel. The
 * package-private helpers are shared by those tasks and by the download callback:
 * downloadFilterList begins a fetch, and storeFilterList is where every parsed list ends up.
 */
package valnonix.apps.vd.filters;

import android.os.AsyncTask;

import java.util.List;

import valnonix.apps.vd.adblock.filter.rules.FilterListData;
import valnonix.apps.vd.c.b.serial.Setup;
import valnonix.apps.vd.model.FilterList;

public class FilterManager {
	
	public final void checkForUpdates() {
		new UpdateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final void scheduleAutoUpdates() {
		new ScheduleTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final void addFilter(final String title, final String url) {
		new AddFilterTask(this, title, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public final void removeFilters(final List filterLists) {
		new RemoveFiltersTask(this, filterLists).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Saves the store to the preferences after each stored list, so the next start-up can load it.
	 */
	static void storeFilterList(final FilterListData list) {
		FilterStore.getInstance().addOrUpdate(list);
		Setup.saveToPreferences();
	}

	void downloadFilterList(final FilterList filterList, final int redirectCount) {
		// A new callback is made for each download so that its redirect count travels with it.
		// Tasks pass 0, and the callback passes its own count plus one.
		final FilterDownloadCallback callback = new FilterDownloadCallback(this, filterList, redirectCount);
		new FilterDownloader(filterList.getUrl(), callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
