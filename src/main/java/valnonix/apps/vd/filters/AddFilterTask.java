/*
 * Subscribes to a new filter list on a background thread. If the URL is not yet in the registry,
 * the task records the list there and, when ad blocking is enabled, starts its first download. The
 * download's own callback handles parsing and storage.
 */
package valnonix.apps.vd.filters;

import android.os.AsyncTask;

import valnonix.apps.vd.db.FilterRegistry;
import valnonix.apps.vd.model.FilterList;
import valnonix.apps.vd.common.Preferences;

final class AddFilterTask extends AsyncTask {
	
	final FilterManager manager;
	private String title;
	private String url;

	public AddFilterTask(final FilterManager manager, final String title, final String url) {
		this.manager = manager;
		this.title = title;
		this.url = url;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// One task at a time, so two adds of the same URL can't both pass the check.
		synchronized (AddFilterTask.class) {
			// A URL that is already registered makes the task do nothing: the title given here is
			// not applied to the existing entry.
			if (!FilterRegistry.getInstance().containsUrl(this.url)) {
				final FilterList filterList = new FilterList(this.title, this.url);
				FilterRegistry.getInstance().add(filterList);
				
				// The preference defaults to false, so with it unset the list is only registered
				// and gets no content until a later update or schedule run downloads it.
				if (Preferences.getBoolean("adBlockEnable", false)) { //$NON-NLS-1$
					this.manager.downloadFilterList(filterList, 0);
				}
			}
		}
		
		return null;
	}

}
